package com.easemob.chatuidemo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import a.com.zzp.activity.BangDingYouXiangActivity;
import a.com.zzp.activity.BangDingZhangHuActivity;
import a.com.zzp.activity.JingQingQiDaiActivity;
import a.com.zzp.activity.LoginActivity;
import a.com.zzp.activity.ModifyPwdActivity;
import a.com.zzp.activity.YongHuXieYiActivity;

import com.pribera.hanliao.R;

import server.Backend;
import server.StubTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubTest {
	private MainActivity main;

	private void opens(int id, Class<?> screen) {
		main.findViewById(id).performClick();
		assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		signedIn("13800000009");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] { R.id.conver_saoyisao, R.id.conver_tjhy, R.id.conver_yaoqinghaoyou,
				R.id.conver_tuangoushangcheng })
			opens(id, JingQingQiDaiActivity.class);

		main.findViewById(R.id.btn_setting).performClick();
		assertEquals("用户0009", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
		opens(R.id.my_biaoqing, JingQingQiDaiActivity.class);
		Class<?>[] settings = { ModifyPwdActivity.class, BangDingYouXiangActivity.class,
				BangDingZhangHuActivity.class, YongHuXieYiActivity.class };
		for (int i = 0; i < settings.length; i++) {
			main.findViewById(R.id.my_setup).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(dialog).clickOnItem(i);
			assertEquals(settings[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void changePasswordThenSignInAgain() throws Exception {
		final Backend.User u = signedIn("13800000008");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_setting).performClick();
		main.findViewById(R.id.my_setup).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		final ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, request.intent).setup().get();

		type(modify, R.id.et_modify_pwd_currpwd, "wrong");
		type(modify, R.id.et_modify_pwd_newpwd, "n1");
		type(modify, R.id.et_modify_pwd_againpwd, "n2");
		modify.modifyPwd(null);
		assertEquals("新密码两次不一致", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_modify_pwd_againpwd, "n1");
		modify.modifyPwd(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "当前密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("secret", u.password);

		type(modify, R.id.et_modify_pwd_currpwd, "secret");
		modify.modifyPwd(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return modify.isFinishing();
			}
		});
		assertEquals("n1", u.password);
		assertEquals(777, shadowOf(modify).getResultCode());
		shadowOf(main).receiveResult(request.intent, 777, null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
