/*
 * Tests red packets from end to end. A sender opens a send screen from a chat and pays with the
 * trade password against the stubbed wallet; the chat then shows the packet message, and opening
 * HongBaoDetailActivity credits each taker. The as method switches both the app's current user and
 * the IM login, so one test can act as several users in turn, and signOut logs the IM out after
 * each test. The pay and detail methods wrap the two waits these screens need.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import a.com.zzp.entity.UserEntity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.pribera.hanliao.R;

import server.Backend;
import server.StubTest;

@RunWith(RobolectricTestRunner.class)
public class HongBaoTest extends StubTest {

	@After
	public void signOut() {
		// Logs out so that no IM session carries into the next test.
		EMChatManager.getInstance().logout();
	}

	/** Signs {@code u} in on the app's side and in the IM. */
	private void as(Backend.User u) throws Exception {
		// The app's cached user and the backend's signed-in user both switch to u.
		Constant.currUser = UserEntity.getInstance(u.json());
		backend.signedIn = u;
		// The callback is ignored; the wait below polls getCurrentUser instead.
		EMChatManager.getInstance().login(u.huanxin_id, u.huanxin_id, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// Copied to a final local so that the anonymous Callable can read it.
		final String id = u.huanxin_id;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return id.equals(EMChatManager.getInstance().getCurrentUser());
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Types the trade password into the pay panel and waits for the answer: a toast, or the screen closing. */
	private static void pay(final Activity a, int button, String tradepwd, final String toast) throws Exception {
		a.findViewById(button).performClick();
		// The button opens the zhifu pay panel rather than paying at once.
		assertEquals(View.VISIBLE, a.findViewById(R.id.zhifu).getVisibility());
		// Clearing toasts keeps a toast from an earlier attempt from ending the wait.
		ShadowToast.reset();
		((TextView) a.findViewById(R.id.et_pay_pwd)).setText(tradepwd);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A null toast means success is expected, and success shows as the screen
				// finishing.
				return toast == null ? a.isFinishing() : toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The detail screen opened by {@code intent}, once its answer is shown. */
	private static HongBaoDetailActivity detail(Intent intent) throws Exception {
		final HongBaoDetailActivity d = Robolectric.buildActivity(HongBaoDetailActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An adapter on HBListView means the answer has arrived; the tests' balances show
				// that opening the detail takes the packet for the current user.
				return ((ListView) d.findViewById(R.id.HBListView)).getAdapter() != null;
			}
		});
		return d;
	}

	/** The taker rows of a detail screen (after its header). */
	private static View taker(HongBaoDetailActivity d, int i) {
		ListView lv = (ListView) d.findViewById(R.id.HBListView);
		// i + 1 skips the header row.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/**
	 * From the chat: sending is refused without a balance and with a wrong trade password; after a credit the packet is
	 * paid, the chat sends its message, and the friend's tap on it takes the packet and shows the detail.
	 */
	@Test
	public void chatSendsAPacketTheFriendTakes() throws Exception {
		// Clears conversations so that the chat starts empty and the packet message lands in row
		// 0.
		EMChatManager.getInstance().conversations.clear();
		Backend.User me = signedIn("13800000041");
		Backend.User friend = backend.register("13800000042", "secret", "小红");
		as(me);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", friend.huanxin_id)).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		chat.getWindow().getDecorView().findViewsWithText(found, "红包", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(chat).getNextStartedActivityForResult();
		SendSimpleHongBaoActivity s = Robolectric.buildActivity(SendSimpleHongBaoActivity.class, forResult.intent)
				.setup().get();
		assertEquals("发红包", text(s, R.id.dock_center_tv));
		((TextView) s.findViewById(R.id.et_money_amount)).setText("5");
		// Typing 5 shows ￥5.00.
		assertEquals("￥5.00", text(s, R.id.tv_money));
		s.findViewById(R.id.btn_single_put_money).performClick();
		// Without a trade password, the button goes to SheZhiZhiFuMiMaActivity instead of the pay
		// panel.
		assertEquals("no trade password yet", SheZhiZhiFuMiMaActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		me.has_tradepwd = "1";
		me.tradepwd = "123456";
		// Sets the flag on both the backend user and the cached user, so the screen sees that a
		// password exists.
		Constant.currUser.setHas_tradepwd("1");
		// With a balance of 0.00 the payment is refused as 余额不足; a wrong password is refused too
		// and moves nothing.
		pay(s, R.id.btn_single_put_money, "123456", "余额不足");
		assertEquals("5.00", text(s, R.id.tv_pay_money_amount));
		pay(s, R.id.btn_single_put_money, "654321", "支付密码错误");
		assertEquals("0.00", me.amount);
		// A credit of 8 and a payment of 5 leave 8.00 - 5.00 = 3.00.
		backend.wallet.credit(me, "8");
		pay(s, R.id.btn_single_put_money, "123456", null);
		assertEquals("3.00", me.amount);
		Intent result = shadowOf(s).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals("恭喜发财，大吉大利！", result.getStringExtra("money_greeting"));

		// Handing the send screen's result back to the chat sends the packet message.
		shadowOf(chat).receiveResult(forResult.intent, Activity.RESULT_OK, result);
		final ListView lv = (ListView) chat.findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		assertEquals("[红包]恭喜发财，大吉大利！", text(lv.getAdapter().getView(0, null, lv), R.id.tv_chatcontent));

		as(friend);
		ChatActivity theirs = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", me.huanxin_id)).setup().get();
		ListView tlv = (ListView) theirs.findViewById(R.id.list);
		// The friend taps row 0, the packet, in their own chat.
		tlv.performItemClick(tlv.getAdapter().getView(0, null, tlv), 0, 0);
		Intent open = shadowOf(theirs).getNextStartedActivity();
		// moneyId matches the "ID" from the send result.
		assertEquals(result.getStringExtra("ID"), open.getStringExtra("moneyId"));
		HongBaoDetailActivity d = detail(open);
		assertEquals("红包详情", text(d, R.id.dock_center_tv));
		assertEquals(me.nickname + "的红包", text(d, R.id.tv_money_sender));
		assertEquals("￥5.00", text(d, R.id.tv_money_amount));
		assertEquals("1个红包共5.00元", text(d, R.id.tv_money_status));
		assertEquals("小红", text(taker(d, 0), R.id.tv_money_to_user));
		assertEquals("5.00元", text(taker(d, 0), R.id.tv_item_money_amount));
		assertEquals("5.00", friend.amount);
		// Opening the detail a second time does not credit the friend again.
		detail(open);
		assertEquals("taken once", "5.00", friend.amount);
	}

	/**
	 * A group packet from the chat: an amount that does not parse keeps the button off; the normal type splits the amount equally
	 * among the takers, and the sender's detail lists them without a share of its own.
	 */
	@Test
	public void groupPacketSplitsEquallyAmongTakers() throws Exception {
		Backend.User me = signedIn("13800000043");
		me.has_tradepwd = "1";
		me.tradepwd = "123456";
		Constant.currUser.setHas_tradepwd("1");
		backend.wallet.credit(me, "1");
		Backend.User friend = backend.register("13800000046", "secret", "小刚");
		as(me);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", friend.huanxin_id)).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		chat.getWindow().getDecorView().findViewsWithText(found, "群红包", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		SendGroupHongBaoActivity g = Robolectric.buildActivity(SendGroupHongBaoActivity.class,
				shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
		// The button is off before any amount is entered.
		assertFalse(g.findViewById(R.id.btn_group_put_money).isEnabled());
		((TextView) g.findViewById(R.id.et_money_count)).setText("2");
		((TextView) g.findViewById(R.id.et_money_amount)).setText(".");
		// "." does not parse as an amount, so the button stays off.
		assertFalse(g.findViewById(R.id.btn_group_put_money).isEnabled());
		((TextView) g.findViewById(R.id.et_money_amount)).setText("1");
		// Switches the type to the normal packet, which splits equally.
		g.findViewById(R.id.tv_change_type).performClick();
		assertEquals("当前为普通红包，", text(g, R.id.tv_type_info));
		pay(g, R.id.btn_group_put_money, "123456", null);
		// 1.00 - 1.00 leaves the sender at 0.00.
		assertEquals("0.00", me.amount);
		Intent open = new Intent().putExtra("moneyId", shadowOf(g).getResultIntent().getStringExtra("ID"));

		for (String phone : new String[] { "13800000044", "13800000045" }) {
			// substring(9) of "13800000044" is "44", so the takers are named 群友44 and 群友45.
			Backend.User taker = backend.register(phone, "secret", "群友" + phone.substring(9));
			as(taker);
			detail(open);
			// Each taker gets 1.00 / 2 = 0.50.
			assertEquals("0.50", taker.amount);
		}
		as(me);
		HongBaoDetailActivity d = detail(open);
		// The sender took no share, so its own amount is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.tv_money_amount).getVisibility());
		assertEquals("2个红包共1.00元", text(d, R.id.tv_money_status));
		// Takers are listed in the order they took the packet.
		assertEquals("群友44", text(taker(d, 0), R.id.tv_money_to_user));
		assertEquals("0.50元", text(taker(d, 1), R.id.tv_item_money_amount));
	}

	/** Where the locale writes a decimal comma, the amount still shows and is sent with a dot. */
	@Test
	public void packetAmountKeepsItsDotInACommaLocale() throws Exception {
		Locale before = Locale.getDefault();
		// GERMANY formats decimals with a comma, such as 2,50.
		Locale.setDefault(Locale.GERMANY);
		try {
			Backend.User me = signedIn("13800000047");
			me.has_tradepwd = "1";
			me.tradepwd = "123456";
			Constant.currUser.setHas_tradepwd("1");
			backend.wallet.credit(me, "8");
			// Built with no extras, not from a chat.
			SendSimpleHongBaoActivity s = Robolectric.buildActivity(SendSimpleHongBaoActivity.class).setup().get();
			assertFalse(s.findViewById(R.id.btn_single_put_money).isEnabled());
			((TextView) s.findViewById(R.id.et_money_amount)).setText("2.5");
			assertEquals("￥2.50", text(s, R.id.tv_money));
			pay(s, R.id.btn_single_put_money, "123456", null);
			// 8.00 - 2.50 = 5.50, so the backend received 2.5.
			assertEquals("5.50", me.amount);
		} finally {
			// Restores the default locale so that later tests are unaffected.
			Locale.setDefault(before);
		}
	}
}
