package com.easemob.chatuidemo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.widget.TextView;

import a.com.zzp.activity.BangDingYouXiangActivity;
import a.com.zzp.activity.BangDingZhangHuActivity;
import a.com.zzp.activity.JingQingQiDaiActivity;
import a.com.zzp.activity.YongHuXieYiActivity;

import com.pribera.hanliao.R;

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
		Class<?>[] settings = { BangDingYouXiangActivity.class, BangDingZhangHuActivity.class,
				YongHuXieYiActivity.class };
		for (int i = 0; i < settings.length; i++) {
			main.findViewById(R.id.my_setup).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(dialog).clickOnItem(i);
			assertEquals(settings[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
