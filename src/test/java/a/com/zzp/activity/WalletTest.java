/*
 * Covers the wallet screens through Robolectric against the test backend. The tests take in the
 * wallet home and its balance, recharge through both payment channels, setting and changing the
 * trade password, withdrawal, buying VIP from the balance, and the paged records of recharges and
 * withdrawals. Screens are reached by clicks from the main screen's "me" page, and started() turns
 * each started intent into the next activity. Money is seeded with backend.wallet.credit and
 * checked on the backend's user record, where amounts carry two decimals. Where a screen needs a
 * trade password, the flag is set on both the backend user and the cached Constant.currUser.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbenor.refresh.PullToRefreshListView;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.ui.MainActivity;
import com.pribera.hanliao.R;
import com.pribera.hanliao.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.StubTest;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends StubTest {

	/** Builds the screen that from started last, which must be screen. */
	private static <T extends Activity> T started(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call consumes
		// one start and the following call sees the next one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Clicks view id of from and builds the screen that the click starts. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return started(from, screen);
	}

	/** MainActivity's "me" page, as after sign-in. */
	private static MainActivity me() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The settings button switches the main screen to its "me" page, where the wallet, VIP and
		// settings entries are clicked.
		main.findViewById(R.id.btn_setting).performClick();
		return main;
	}

	/** The wallet home from MainActivity, once its balance has loaded. */
	private LingQianActivity wallet() throws Exception {
		final LingQianActivity w = open(me(), R.id.my_qianbao, LingQianActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The balance view reads "..." until the load finishes, so any other text means
				// the amount is in.
				return !"...".equals(text(w, R.id.money));
			}
		});
		return w;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitForFinish(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** A signed-in user whose trade password is 123456. */
	private Backend.User withTradePwd(String phone) throws Exception {
		Backend.User u = signedIn(phone);
		u.has_tradepwd = "1";
		u.tradepwd = "123456";
		// Both are needed: the first wallet test shows that the cached user's flag alone decides
		// whether TiXian opens the password setup or the withdrawal screen.
		Constant.currUser.setHas_tradepwd("1");
		return u;
	}

	@Test
	public void walletShowsTheBalanceAndOpensItsScreens() throws Exception {
		Backend.User u = signedIn("13800000021");
		backend.wallet.credit(u, "12.5");
		LingQianActivity w = wallet();
		// A credit of "12.5" is shown as "12.50".
		assertEquals("12.50", text(w, R.id.money));
		assertEquals("我的钱包", text(w, R.id.dock_center_tv));
		w.ChongZhi(null);
		assertEquals(ChongZhiActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		w.MingXi(null);
		assertEquals(MingXiActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		w.TiXian(null);
		assertEquals("no trade password yet", SheZhiZhiFuMiMaActivity.class.getName(),
				shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		Constant.currUser.setHas_tradepwd("1");
		w.TiXian(null);
		assertEquals(TiXianActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rechargeThroughEitherChannelStaysUnpaid() throws Exception {
		Backend.User u = signedIn("13800000022");
		LingQianActivity w = wallet();
		w.ChongZhi(null);
		final ChongZhiActivity c = started(w, ChongZhiActivity.class);
		// Checks run in order: a payment channel must be picked first, then an amount, and "."
		// counts as no amount.
		c.onSubmit(null);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.rl_zhifubao).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.iv_zhifubao_right).getVisibility());
		c.onSubmit(null);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(c, R.id.money, ".");
		c.onSubmit(null);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

		type(c, R.id.money, "5");
		c.onSubmit(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.wallet.orders.size() == 1;
			}
		});
		Thread.sleep(300); // Alipay's answer comes from the payment thread
		shadowOf(Looper.getMainLooper()).idle();
		// The order stores the amount with two decimals, and it stays unpaid, as checked at the
		// end.
		assertEquals("5.00", backend.wallet.orders.get(0).money);

		c.findViewById(R.id.rl_weixin).performClick();
		// Choosing WeChat hides the Alipay check mark, so only one channel is chosen at a time.
		assertEquals(View.GONE, c.findViewById(R.id.iv_zhifubao_right).getVisibility());
		c.onSubmit(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(c).peekNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(WXPayEntryActivity.class.getName());
			}
		});
		// The WeChat result screen is built from the intent the submit started, and pending
		// main-looper work is run before the checks.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(c).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, backend.wallet.orders.size());
		assertFalse(backend.wallet.orders.get(0).paid || backend.wallet.orders.get(1).paid);
		assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00", u.amount);
	}

	@Test
	public void setThenChangeTheTradePassword() throws Exception {
		Backend.User u = signedIn("13800000023");
		LingQianActivity w = wallet();
		w.TiXian(null);
		final SheZhiZhiFuMiMaActivity s = started(w, SheZhiZhiFuMiMaActivity.class);
		// On first setup the row for the old password is hidden. It appears once a password
		// exists, as the second half of the test checks.
		assertEquals(View.GONE, s.findViewById(R.id.ll_yuanmima).getVisibility());
		type(s, R.id.gpv_xinmima, "123456");
		type(s, R.id.gpv_querenmima, "654321");
		s.onSubmit(null);
		assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		type(s, R.id.gpv_querenmima, "123456");
		s.onSubmit(null);
		waitForFinish(s);
		assertEquals("123456", u.tradepwd);
		assertEquals("1", Constant.currUser.getHas_tradepwd());

		// changing it, from the account protection of the settings
		MainActivity main = me();
		main.findViewById(R.id.my_setup).performClick();
		// Item 1 of the settings dialog opens account protection.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ZhangHaoBaoHuActivity protection = started(main, ZhangHaoBaoHuActivity.class);
		final SheZhiZhiFuMiMaActivity m = open(protection, R.id.shezhizhifumima, SheZhiZhiFuMiMaActivity.class);
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_yuanmima).getVisibility());
		type(m, R.id.gpv_yuanmima, "111111");
		type(m, R.id.gpv_xinmima, "222222");
		type(m, R.id.gpv_querenmima, "222222");
		m.onSubmit(null);
		// A wrong old password gets a toast, and the stored password stays 123456.
		waitForToast("原支付密码错误");
		assertEquals("123456", u.tradepwd);
		type(m, R.id.gpv_yuanmima, "123456");
		m.onSubmit(null);
		waitForFinish(m);
		assertEquals("222222", u.tradepwd);
	}

	@Test
	public void withdrawSpendsTheBalanceWithTheTradePassword() throws Exception {
		Backend.User u = withTradePwd("13800000024");
		backend.wallet.credit(u, "20");
		LingQianActivity w = wallet();
		w.TiXian(null);
		final TiXianActivity t = started(w, TiXianActivity.class);
		View panel = t.findViewById(R.id.ll_pay);
		t.onSubmit(null);
		// The account is checked before the amount, "." is taken as no amount, and neither failure
		// opens the payment panel.
		assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
		type(t, R.id.et_acount, "me@pay.example");
		type(t, R.id.et_money, ".");
		t.onSubmit(null);
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, panel.getVisibility());

		type(t, R.id.et_money, "50");
		t.onSubmit(null);
		// An amount above the 20.00 balance still opens the panel, and the balance is only checked
		// once the password is typed.
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("50.00", text(t, R.id.tv_pay_money_amount));
		type(t, R.id.et_pay_pwd, "111111");
		waitForToast("支付密码错误");
		// The field is emptied before each retry, so the six digits go into an empty field.
		type(t, R.id.et_pay_pwd, "");
		type(t, R.id.et_pay_pwd, "123456");
		waitForToast("余额不足");
		assertEquals("20.00", u.amount);

		// the amount cleared while the panel is open: the request ends, nothing is withdrawn
		type(t, R.id.et_money, "");
		type(t, R.id.et_pay_pwd, "");
		type(t, R.id.et_pay_pwd, "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading();
			}
		});
		assertFalse(t.isFinishing());
		assertTrue(backend.wallet.withdrawals.isEmpty());

		// 15 of the 20.00 goes out, leaving a balance of 5.00 and one withdrawal of 15.00, and the
		// screen finishes.
		type(t, R.id.et_money, "15");
		type(t, R.id.et_pay_pwd, "");
		type(t, R.id.et_pay_pwd, "123456");
		waitForFinish(t);
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		assertEquals("5.00", u.amount);
		assertEquals("15.00", backend.wallet.withdrawals.get(0).money);
	}

	@Test
	public void becomeVipPaidFromTheWallet() throws Exception {
		Backend.User u = signedIn("13800000025");
		backend.wallet.credit(u, "5");
		VIPActivity v = open(me(), R.id.my_kaitonghuiyuan, VIPActivity.class);
		v.VipSubmit(null);
		assertEquals("no trade password yet", SheZhiZhiFuMiMaActivity.class.getName(),
				shadowOf(v).getNextStartedActivity().getComponent().getClassName());

		u.has_tradepwd = "1";
		u.tradepwd = "123456";
		Constant.currUser.setHas_tradepwd("1");
		v.VipSubmit(null);
		assertEquals(View.VISIBLE, v.findViewById(R.id.zhifu).getVisibility());
		// The VIP price is 10, so with 5.00 in the wallet the correct password gets "余额不足" and the
		// group stays "1".
		assertEquals("10", text(v, R.id.tv_pay_money_amount));
		type(v, R.id.et_pay_pwd, "111111");
		waitForToast("支付密码错误");
		v.VipSubmit(null);
		type(v, R.id.et_pay_pwd, "123456");
		waitForToast("余额不足");
		assertEquals("1", u.groupid);

		// 5 plus 10 makes 15.00, so paying 10 leaves 5.00 and moves the user to group "4" on both
		// the backend and the cached user.
		backend.wallet.credit(u, "10");
		v.VipSubmit(null);
		type(v, R.id.et_pay_pwd, "123456");
		waitForFinish(v);
		assertEquals("开通会员成功", ShadowToast.getTextOfLatestToast());
		assertEquals("4", u.groupid);
		assertEquals("4", Constant.currUser.getGroupid());
		assertEquals("5.00", u.amount);
		// Fails if any message logged under the tag mentions the trade password's field name.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("hanliao"))
			assertFalse(l.msg, l.msg.contains("tradepwd"));
	}

	/** Drags the list's content by dy (negative: up, for the next page) and lets go. */
	private static void pull(PullToRefreshListView v, float dy) {
		// All events share one time, and the content moves a quarter of dy and then the rest
		// before release. For example, dy -300 goes 200 → 125 → -100.
		long t = SystemClock.uptimeMillis();
		float y = 200;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	@Test
	public void recordsPageThroughRechargesAndWithdrawals() throws Exception {
		Backend.User u = withTradePwd("13800000026");
		// Twelve credits of 1 to 12 give twelve recharge rows. The "add" call and the 3.00
		// withdrawal go through the backend's scripts directly, and the withdrawal must answer
		// code "1".
		for (int i = 1; i <= 12; i++)
			backend.wallet.credit(u, String.valueOf(i));
		HashMap<String, String> add = new HashMap<String, String>();
		add.put("uid", u.user_id);
		add.put("money", "99");
		backend.wallet.amount.run("add", add);
		HashMap<String, String> out = new HashMap<String, String>();
		out.put("uid", u.user_id);
		out.put("user_acount", "me@pay.example");
		out.put("money", "3");
		out.put("tradepwd", "123456");
		assertEquals("1", backend.wallet.tixian.run("tixian", out).getString("code"));

		LingQianActivity w = wallet();
		w.MingXi(null);
		final MingXiActivity m = started(w, MingXiActivity.class);
		// One slot per tab lets the anonymous Callables hand back the list view they find.
		final PullToRefreshListView[] pulls = new PullToRefreshListView[2];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View page = ((ViewGroup) m.findViewById(R.id.tViewPager)).getChildAt(0);
				pulls[0] = (PullToRefreshListView) page.findViewById(R.id.pull_list_view);
				ListView list = pulls[0].getRefreshableView();
				// The first page holds 10 rows, newest first, so row 0 is the 12.00 recharge.
				return list.getAdapter() != null && list.getAdapter().getCount() == 10;
			}
		});
		final ListView recharges = pulls[0].getRefreshableView();
		TextView newest = (TextView) recharges.getAdapter().getView(0, null, recharges).findViewById(R.id.message);
		assertTrue(newest.getText().toString(), newest.getText().toString().endsWith("成功充值12.00"));

		// The list is scrolled to its last row, and the wait makes sure it is really there before
		// the upward pull asks for the next page.
		recharges.setSelection(9);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recharges.getLastVisiblePosition() == 9;
			}
		});
		pull(pulls[0], -300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The second page brings 2 rows, for 12 in all. A pull at that end gets "已经是最后一页"
				// and no new rows.
				return recharges.getAdapter().getCount() == 12 && !pulls[0].isRefreshing();
			}
		});
		recharges.setSelection(11);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recharges.getLastVisiblePosition() == 11;
			}
		});
		pull(pulls[0], -300);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(12, recharges.getAdapter().getCount());

		// The withdrawals tab loads into the pager's second page, which holds the single 3.00
		// withdrawal.
		m.findViewById(R.id.tv_tixing).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View page = ((ViewGroup) m.findViewById(R.id.tViewPager)).getChildAt(1);
				ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_list_view)).getRefreshableView();
				pulls[1] = (PullToRefreshListView) page.findViewById(R.id.pull_list_view);
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		ListView withdrawals = pulls[1].getRefreshableView();
		TextView row = (TextView) withdrawals.getAdapter().getView(0, null, withdrawals).findViewById(R.id.message);
		assertTrue(row.getText().toString(), row.getText().toString().endsWith("申请提现3.00"));
	}
}
