/*
 * Covers the sign-in screen against the stub backend: field checks, offline and wrong-password
 * failures, a successful phone sign-in, registration with an SMS code, password recovery, and QQ
 * and WeChat sign-in. Each test builds the screen into the shared login field. The helpers type
 * into that screen, click, and then wait either for it to finish or for its progress dialog to
 * close. The after hook logs out of the IM and clears both third-party accounts, so no test
 * inherits another's sign-in.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.ui.MainActivity;
import com.pribera.hanliao.R;

import server.Backend;
import server.RedPacketServer;
import server.StubTest;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StubTest {
	/**
	 * The screen under test; every helper reads it, so each test must build it before calling
	 * them.
	 */
	private LoginActivity login;

	/**
	 * Needed after every test because the IM manager is a shared instance and the share accounts
	 * are set through static calls.
	 */
	@After
	public void signOut() {
		EMChatManager.getInstance().logout();
		ShareSDK.setAccount(QQ.NAME, null, null, null);
		ShareSDK.setAccount(Wechat.NAME, null, null, null);
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	/** Waits until the sign-in succeeds (the screen finishes) and returns the activity it started. */
	private Intent awaitMain() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// Robolectric removes the intent it returns, so each start is read only once.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Waits until the sign-in fails (the progress dialog closes) and checks that nothing was started. */
	private void awaitFailure() throws Exception {
		// Runs the tasks already queued on the main looper first, so the click's posted work has
		// run before the dialog is polled.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !login.dialog.isShowing();
			}
		});
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** The text of the last MyToast (it shows its own view). */
	private static String lastToastText() {
		// The text sits in the first child of the toast's view group. The offline message is read
		// this way, while the wrong-password toast is read as plain shadow text.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	private void signIn(String phone, String password) {
		type(R.id.et_usertel, phone);
		type(R.id.et_password, password);
		// Types both fields and clicks without waiting; callers follow it with awaitMain or
		// awaitFailure, or check field errors right away.
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void signInWithPhoneAndPassword() throws Exception {
		final Backend.User u = backend.register("13800000001", "pw123", "小明");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// Empty fields fail before any network step: the error goes on the phone field first, and
		// on the password field only once a phone is given.
		signIn("", "");
		assertEquals("请输入手机号", ((EditText) login.findViewById(R.id.et_usertel)).getError());
		signIn("13800000001", "");
		assertEquals("请输入密码", ((EditText) login.findViewById(R.id.et_password)).getError());

		// The active network is saved and cleared so the screen sees no connection. It is put back
		// after the check so the next sign-ins reach the backend.
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		signIn("13800000001", "pw123");
		awaitFailure();
		assertEquals("当前网络不可用", lastToastText());
		shadowOf(cm).setActiveNetworkInfo(online);

		signIn("13800000001", "wrong");
		awaitFailure();
		assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
		// With the network back, the wrong password fails at the backend and must leave the IM
		// with no current user.
		assertNull(EMChatManager.getInstance().getCurrentUser());

		// Token count taken before this sign-in; the wait below passes only once the successful
		// sign-in has made at least one more token request.
		final int tokens = RedPacketServer.start().tokenRequests;
		signIn("13800000001", "pw123");
		Intent main = awaitMain();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The IM user must be the id from the backend record, and the global current user must
		// carry its nickname.
		assertEquals(u.huanxin_id, EMChatManager.getInstance().getCurrentUser());
		assertEquals("小明", Constant.currUser.getNickname());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return RedPacketServer.start().tokenRequests > tokens;
			}
		});

		// the next start fills in the saved phone and password
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_usertel)).getText().toString());
		assertEquals("pw123", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
	}

	@Test
	public void registerThenSignIn() throws Exception {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This button opens registration; the started intent is passed to the new screen.
		login.findViewById(R.id.btn_qtlogin).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		((EditText) reg.findViewById(R.id.et_usernick)).setText("小红");
		((EditText) reg.findViewById(R.id.et_usertel)).setText("13800000002");
		// The code button makes the backend record an SMS for this phone; the test waits for it,
		// then types the recorded code.
		reg.findViewById(R.id.code_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.sms.containsKey("13800000002");
			}
		});
		((EditText) reg.findViewById(R.id.et_activity_registe_code)).setText(backend.sms.get("13800000002"));
		((EditText) reg.findViewById(R.id.et_password)).setText("abc456");
		// Registration ends by finishing its screen with a toast; the still-open login screen is
		// then used to sign in with the new account.
		reg.findViewById(R.id.btn_register).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reg.isFinishing();
			}
		});
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		signIn("13800000002", "abc456");
		assertEquals(MainActivity.class.getName(), awaitMain().getComponent().getClassName());
		assertEquals("小红", Constant.currUser.getNickname());
	}

	@Test
	public void recoverPassword() throws Exception {
		final Backend.User u = backend.register("13800000003", "old", "小刚");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The recovery handler is called directly with a null view instead of through a button.
		login.FindPWD(null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		final ZhaoHuiMiMaActivity find = Robolectric.buildActivity(ZhaoHuiMiMaActivity.class, intent).setup().get();
		((EditText) find.findViewById(R.id.et_usertel)).setText("13800000003");
		find.findViewById(R.id.code_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.sms.containsKey("13800000003");
			}
		});
		((EditText) find.findViewById(R.id.et_password)).setText("new789");
		((EditText) find.findViewById(R.id.et_activity_registe_code)).setText("x");
		// A wrong code must be refused with a toast and leave the stored password unchanged.
		find.findViewById(R.id.btn_register).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("old", u.password);

		((EditText) find.findViewById(R.id.et_activity_registe_code)).setText(backend.sms.get("13800000003"));
		// With the recorded code the change goes through and the screen finishes; signing in with
		// the new password proves it.
		find.findViewById(R.id.btn_register).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find.isFinishing();
			}
		});
		signIn("13800000003", "new789");
		assertEquals(MainActivity.class.getName(), awaitMain().getComponent().getClassName());
	}

	@Test
	public void thirdPartySignIn() throws Exception {
		// The file the QQ account's icon address points at; after sign-in, the new user's avatar
		// must hold these same bytes.
		backend.files.put("icon/q.jpg", new byte[] { 1, 2, 3 });
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// nobody is signed in on QQ: nothing happens
		login.getWindow().getDecorView().findViewWithTag("1").performClick();
		// Drains the main looper so any delayed start would already have happened before asserting
		// that none did.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());

		// Buttons are found by tag: 1 for QQ and 2 for WeChat, matching the accounts set before
		// each click.
		ShareSDK.setAccount(QQ.NAME, "qq-42", "QQ用户", "http://qzapp.example/icon/q.jpg");
		login.getWindow().getDecorView().findViewWithTag("1").performClick();
		assertEquals(MainActivity.class.getName(), awaitMain().getComponent().getClassName());
		// The backend is expected to create a user keyed by the QQ open id, with the nickname and
		// avatar copied from the account.
		Backend.User u = backend.by("qq_openid", "qq-42");
		assertEquals("QQ用户", u.nickname);
		assertArrayEquals(new byte[] { 1, 2, 3 }, backend.files.get(u.avatar));
		assertEquals(u.huanxin_id, EMChatManager.getInstance().getCurrentUser());
		assertTrue(Constant.currUser.getIsAssist());

		// WeChat with no account on the device counts as not installed; with one, it signs in
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh screen is built because the QQ sign-in finished the previous one.
		login.getWindow().getDecorView().findViewWithTag("2").performClick();
		assertEquals("目前您的微信版本过低或未安装微信，需要安装微信才能使用", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		ShareSDK.setAccount(Wechat.NAME, "wx-7", "微信用户", "http://wx.example/icon/q.jpg");
		login.getWindow().getDecorView().findViewWithTag("2").performClick();
		assertEquals(MainActivity.class.getName(), awaitMain().getComponent().getClassName());
		// The WeChat user is looked up by its own open id field, and its IM id must be the one now
		// signed in.
		assertEquals(backend.by("wx_openid", "wx-7").huanxin_id, EMChatManager.getInstance().getCurrentUser());
	}
}
