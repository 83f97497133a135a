/*
 * Drives the red-packet screens end to end under Robolectric. Each test signs fresh users into
 * LMMoney against the RedPacketServer started in setUp. It then opens screens through
 * LMMoneyManager, or calls SDK presenters directly, and checks views, toasts, dialogs and server
 * balances. Every chat and SDK callback goes to one dynamic proxy, which appends {name, args} to
 * calls; next() consumes the oldest entry, so callbacks must be read in the order they arrive.
 * Asynchronous work is awaited by polling: waitFor idles the main looper until a condition holds
 * or 20 seconds pass, and started() brings up whatever activity the previous screen launched.
 */
package com.easemob.luckymoneyui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.BindBankCardCallback;
import com.easemob.luckymoneysdk.callback.CaptchaVerifyCallback;
import com.easemob.luckymoneysdk.callback.GetUserCardInfoCallBack;
import com.easemob.luckymoneysdk.callback.ReceiveMoneyCallback;
import com.easemob.luckymoneysdk.callback.SendMoneyCallback;
import com.easemob.luckymoneysdk.callback.SetPayPwdCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.presenter.impl.BindBankCardPresenter;
import com.easemob.luckymoneysdk.presenter.impl.BindCardVerifyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.GetUserCardInfoPresenter;
import com.easemob.luckymoneysdk.presenter.impl.ReceiveMoneyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SendMoneyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SetPayPwdPresenter;
import com.easemob.luckymoneyui.utils.LMMoneyManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.RedPacketServer;

/** The red-packet screens as a chat that embeds the SDK reaches them, through LMMoneyManager. */
@RunWith(RobolectricTestRunner.class)
public class LMMoneyManagerTest {
	/**
	 * Static, so the count carries across test instances; newUser joins it with nanoTime so every
	 * test gets ids no earlier test used against the server.
	 */
	private static int users;
	/**
	 * Set afresh in each setUp. Tests use it to credit accounts, read balances and fetch the
	 * texted codes that the screens ask for.
	 */
	private RedPacketServer server;
	/**
	 * Plays the embedding chat: it is the context handed to every presenter and to LMMoneyManager,
	 * and the activity whose started intents started() inspects first.
	 */
	private FragmentActivity chat;
	/** Every callback made to the chat or to the test's own SDK calls, as {method name, arguments}. */
	private final List<Object[]> calls = new ArrayList<Object[]>();
	/**
	 * One object implementing all eight callback interfaces; it is cast to whichever interface a
	 * call needs, so every callback lands in the same ordered list.
	 */
	private Object recorder;

	@Before
	public void setUp() throws Exception {
		// Started before LMMoney is used, since signIn and every presenter talk to it.
		server = RedPacketServer.start();
		// The device id starts as phone-1 for each test. The new-phone test changes it after
		// binding a card and before sending.
		LMMoney.sDeviceId = "phone-1";
		chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Any method of any of the listed interfaces is recorded the same way, whatever its name.
		recorder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { LMMoneyManager.LMReceiveMoneyCallBack.class,
				LMCallback.class, SendMoneyCallback.class, ReceiveMoneyCallback.class, BindBankCardCallback.class,
				CaptchaVerifyCallback.class, SetPayPwdCallback.class, GetUserCardInfoCallBack.class }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				// No-argument callbacks such as showLoading get null args; storing an empty array
				// lets next() always cast the second element to Object[].
				calls.add(new Object[] { method.getName(), args == null ? new Object[0] : args });
				// Null suits void methods; a listed method with a primitive return type would make
				// the proxy throw NullPointerException.
				return null;
			}
		});
	}

	/**
	 * The condition is checked before the first idle, so one that already holds returns at once
	 * without running the looper.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			// The deadline is only checked while the condition still fails, so a slow but finished
			// step never trips it.
			assertTrue("the screen did not get there", System.currentTimeMillis() < end);
			// Idling runs callbacks that worker threads posted to the main thread; the short sleep
			// then gives those threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/**
	 * Waits until any callback has been recorded, removes the oldest and asserts its name. An
	 * unexpected callback arriving first fails the test even if the expected one follows. Returns
	 * that callback's arguments.
	 */
	private Object[] next(final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !calls.isEmpty();
			}
		});
		Object[] call = calls.remove(0);
		assertEquals(expected, call[0]);
		return (Object[]) call[1];
	}

	private static String newUser() {
		// For example, the third call at nanoTime 42 gives "user3-42".
		return "user" + (++users) + "-" + System.nanoTime();
	}

	/**
	 * Uses the user id for both id arguments and builds the IM token from it. Waiting for
	 * onSuccess makes the token current before the next SDK call, which is how a test switches
	 * between sender and taker.
	 */
	private String signIn(String user) throws Exception {
		LMMoney.getInstance().initLMToken(user, user, "im-token-" + user, (LMCallback) recorder);
		next("onSuccess");
		return user;
	}

	/**
	 * The signed-in sender must already hold at least the amount on the server. The returned info
	 * carries the moneyID the server gave, which open and ReceiveMoneyPresenter need.
	 */
	private MoneyInfo send(String amount, String toUser, int count) throws Exception {
		MoneyInfo info = new MoneyInfo();
		info.fromNickName = "阿丽";
		info.moneyAmount = amount;
		info.moneyGreeting = "恭喜发财";
		// A target user makes a one-to-one packet (1); null makes a group packet (2). For example,
		// send("5", null, 1) is a group packet with a single share.
		info.chatType = toUser != null ? 1 : 2;
		info.toUserId = toUser;
		info.toGroupId = "group-1";
		info.totalCount = count;
		info.groupMoneyType = "avg";
		new SendMoneyPresenter(chat, (SendMoneyCallback) recorder, 0).sendMoney(info);
		// The first argument of sendMoneyToChat is taken as the new packet's id.
		info.moneyID = (String) next("sendMoneyToChat")[0];
		return info;
	}

	/** The packet message as the chat hands it to the manager. */
	private void open(MoneyInfo sent, String direction, String me) {
		// Only id, chat type, direction and the reader's nickname are passed. The sender name that
		// the dialog later shows in the first test is not in this message.
		MoneyInfo message = new MoneyInfo();
		message.moneyID = sent.moneyID;
		message.chatType = sent.chatType;
		message.moneyMsgDirect = direction;
		message.toNickName = me;
		LMMoneyManager.getInstance().openMoney(chat, message, (LMMoneyManager.LMReceiveMoneyCallBack) recorder);
	}

	/** Waits until the chat starts the next screen, and brings it up. */
	private <T extends Activity> T started(final Activity from, Class<T> screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Peeking leaves the intent queued, so the condition can be re-checked without
				// losing it.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Waits for the fragment under the tag, then idles once more so its view exists before getView
	 * is read.
	 */
	private View openDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chat.getSupportFragmentManager().findFragmentByTag("openDialog") != null;
			}
		});
		// Without this idle, getView can still be null right after the fragment is added.
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("openDialog")).getView();
	}

	/**
	 * The view must be shown and its text must match exactly. A match inside a hidden layout does
	 * not count, so this also waits for a page switch.
	 */
	private static void waitForText(final Activity screen, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View view = screen.findViewById(id);
				return view != null && view.isShown() && text.equals(((TextView) view).getText().toString());
			}
		});
	}

	@Test
	public void anOpenedPacketIsGrabbedAndItsDetailShowsTheAmount() throws Exception {
		String alice = signIn(newUser());
		server.credit(alice, "10");
		String bob = newUser();
		MoneyInfo sent = send("10", bob, 1);
		// the sender's own packet, not taken yet: its status and no taker row
		open(sent, "SEND", "阿丽");
		next("showLoading");
		next("hideLoading");
		Activity mine = started(chat, com.easemob.luckymoneyui.ui.activity.LMDetailActivity.class);
		// The amount is shown with two decimals: "10" is sent and reads 10.00.
		waitForText(mine, R.id.tv_money_status, "红包金额10.00元，等待对方领取");
		assertEquals(View.GONE, mine.findViewById(R.id.layout_item).getVisibility());
		// Switches the SDK token to the taker before he opens the packet.
		signIn(bob);

		// The receiving direction shows the open dialog instead of the detail screen.
		open(sent, "RECEIVE", "小波");
		next("showLoading");
		next("hideLoading");
		View dialog = openDialog();
		assertEquals("阿丽的红包", ((TextView) dialog.findViewById(R.id.tv_username)).getText().toString());
		// The dialog width is 280 dp in pixels, rounded: at density 1.5 it is 420.
		assertEquals(Math.round(280 * chat.getResources().getDisplayMetrics().density),
				((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("openDialog")).getDialog().getWindow().getAttributes().width);
		dialog.findViewById(R.id.btn_open_money).performClick();
		Activity detail = started(chat, com.easemob.luckymoneyui.ui.activity.LMDetailActivity.class);
		// A successful grab reports the sender's id to the chat's callback.
		assertEquals(alice, next("onSuccess")[0]);
		waitForText(detail, R.id.tv_money_amount, "10.00");
		assertEquals("10.00", server.balance(bob));
	}
	@Test
	public void anAllTakenPacketShowsItsMessageAndItsSenderGoesStraightToTheList() throws Exception {
		String alice = signIn(newUser());
		server.credit(alice, "5");
		// A group packet with one share, so a single grab empties it.
		MoneyInfo sent = send("5", null, 1);
		// This name is set so the receive call below records it as the taker, and the sender's
		// detail later lists it.
		sent.toNickName = "小波";
		signIn(newUser());
		// A second user grabs directly through the presenter, without the dialog.
		new ReceiveMoneyPresenter(chat, (ReceiveMoneyCallback) recorder).receiveMoney(sent);
		next("showReceiveMoney");

		signIn(newUser());
		// The third user finds the packet empty: the dialog changes its title and hides the open
		// button.
		open(sent, "RECEIVE", "小卡");
		next("showLoading");
		next("hideLoading");
		final View dialog = openDialog();
		dialog.findViewById(R.id.btn_open_money).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "来晚了，红包已被领完".equals(((TextView) dialog.findViewById(R.id.tv_open_title)).getText().toString());
			}
		});
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_open_money).getVisibility());

		signIn(alice);
		// The test reads no loading callbacks here and goes straight to the detail screen.
		open(sent, "SEND", "阿丽");
		Activity detail = started(chat, com.easemob.luckymoneyui.ui.activity.LMDetailActivity.class);
		waitForText(detail, R.id.tv_money_to_user, "小波");
		// Only the start of the status is fixed: one packet of 5.00 in total.
		assertTrue(((TextView) detail.findViewById(R.id.tv_money_status)).getText().toString().startsWith("1个红包共5.00元，"));
	}

	@Test
	public void changeShowsTheBalanceAndTheBillsPageSendsTheWalletToken() throws Exception {
		String alice = signIn(newUser());
		// 12.5 credited shows as 12.50.
		server.credit(alice, "12.5");
		LMMoneyManager.getInstance().startChange(chat, "阿丽", null);
		Activity change = started(chat, com.easemob.luckymoneyui.ui.activity.LMChangeActivity.class);
		waitForText(change, R.id.tv_change_balance, "12.50");

		// The top-right action opens the bills page in a WebView.
		change.findViewById(R.id.right_text_layout).performClick();
		Activity bills = started(change, com.easemob.luckymoneyui.ui.activity.LMWebViewActivity.class);
		WebView page = (WebView) bills.findViewById(R.id.yzh_web_view);
		assertEquals("https://rpv2.service.example/app/bills", shadowOf(page).getLastLoadedUrl());
		// The page must be requested with the current SDK token in the x-auth-token header.
		assertEquals(LMMoney.sToken, shadowOf(page).getLastAdditionalHttpHeaders().get("x-auth-token"));
	}

	/** Binds a card and sets the pay password, as the bank card screens do. */
	private void bindCard(String payPassword) throws Exception {
		BankInfo card = new BankInfo();
		card.cardNo = "6222020200001234567";
		card.IDNo = "110101199001011234";
		card.realName = "张三";
		card.phoneNo = "13800001234";
		new BindBankCardPresenter(chat, 1001, (BindBankCardCallback) recorder).bindBankCard(card);
		card.billRef = (String) next("toPhoneCaptcha")[0];
		card.smsCode = server.sms(card.billRef);
		new BindCardVerifyPresenter(chat, (CaptchaVerifyCallback) recorder).bindCardVerify(card);
		// The verify callback's argument replaces the texted code; the set-password call sends
		// that value.
		card.smsCode = (String) next("toSetPayPwd")[0];
		card.payPassword = payPassword;
		new SetPayPwdPresenter(chat, (SetPayPwdCallback) recorder).setPayPwd(card);
		next("toChangActivity");
	}

	/** Taps the first entry of the list dialog that the tap on a row opens. */
	private void chooseFirst(Activity screen, int row) throws Exception {
		// The dialog that is latest before the tap is kept, so only a newer one counts as the list
		// dialog.
		final Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(row).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null;
			}
		});
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bank_city_list);
		// Idling lets the list lay out its rows; getChildAt(0) is null before that.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	@Test
	public void aWithdrawOverTheBalanceIsRefusedAndTheCardIsCompletedBeforeWithdrawing() throws Exception {
		String alice = signIn(newUser());
		bindCard("246810");
		server.credit(alice, "30");
		LMMoneyManager.getInstance().startChange(chat, "阿丽", null);
		Activity change = started(chat, com.easemob.luckymoneyui.ui.activity.LMChangeActivity.class);
		waitForText(change, R.id.tv_change_balance, "30.00");
		change.findViewById(R.id.btn_change_withdraw).performClick();
		waitForText(change, R.id.tv_withdraw_change_balance, "零钱余额 30.00 元");

		((EditText) change.findViewById(R.id.et_withdraw_amount)).setText("50");
		// The over-balance check answers at once: the toast is read right after the click, without
		// waiting.
		change.findViewById(R.id.btn_change_withdraw_confrim).performClick();
		assertEquals("提现金额超过零钱余额", ShadowToast.getTextOfLatestToast());

		((EditText) change.findViewById(R.id.et_withdraw_amount)).setText("10");
		change.findViewById(R.id.btn_change_withdraw_confrim).performClick();
		// The first valid withdrawal asks for the card's province, city and branch, which bindCard
		// did not give.
		waitForText(change, R.id.tv_complete_bank_hint, "请补充银行卡开户行信息");
		chooseFirst(change, R.id.layout_choose_province);
		waitForText(change, R.id.tv_province_name, "广东");
		chooseFirst(change, R.id.layout_choose_city);
		waitForText(change, R.id.tv_city_name, "广州");
		chooseFirst(change, R.id.layout_choose_branch);
		waitForText(change, R.id.tv_open_bank_name, "广州营业部");
		change.findViewById(R.id.btn_complete_ok).performClick();
		// After completing the card, the withdraw page comes back with the same balance.
		waitForText(change, R.id.tv_withdraw_change_balance, "零钱余额 30.00 元");
		assertEquals("零钱提现", ((TextView) change.findViewById(R.id.title)).getText().toString());

		((EditText) change.findViewById(R.id.et_withdraw_amount)).setText("10");
		change.findViewById(R.id.btn_change_withdraw_confrim).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_pwd)).setText("246810");
		waitForText(change, R.id.title, "零钱");
		// 30 credited minus 10 withdrawn leaves 20.00.
		assertEquals("20.00", server.balance(alice));
		waitForText(change, R.id.tv_change_balance, "20.00");
	}

	@Test
	public void recordsFilterToTheSentPackets() throws Exception {
		String alice = signIn(newUser());
		server.credit(alice, "6");
		// Sends 1, 2 and 3, using all 6 credited.
		for (int i = 1; i <= 3; i++)
			send(i + "", newUser(), 1);
		LMMoneyManager.getInstance().startRecords(chat, "阿丽", null);
		Activity records = started(chat, com.easemob.luckymoneyui.ui.activity.LMRecordActivity.class);
		// Nothing was received, so the default received view shows 0.00.
		waitForText(records, R.id.tv_received_money_amount, "0.00");

		records.findViewById(R.id.right_text_layout).performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Choosing "sent" in the filter popup switches the screen to the sent list.
		filter.getContentView().findViewById(R.id.tv_choose_send).performClick();
		waitForText(records, R.id.tv_send_money_amount, "6.00");
		assertEquals("发出的红包", ((TextView) records.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) records.findViewById(R.id.record_list);
		// Only packet rows are counted, header and footer views excluded: three sends, three rows.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
	/** The send screen as a one-to-one chat opens it. */
	private Activity sendScreen(String alice, int chatType) throws Exception {
		MoneyInfo info = new MoneyInfo();
		// 1 opens the single-packet form and 2 the group form; groupMemberCount 8 is what the
		// group form reports as the group size.
		info.chatType = chatType;
		info.fromUserId = alice;
		info.fromNickName = "阿丽";
		info.toUserId = newUser();
		info.toGroupId = "group-1";
		info.groupMemberCount = 8;
		LMMoneyManager.getInstance().startMoney(chat, info, 7);
		return started(chat, com.easemob.luckymoneyui.ui.activity.LMMoneyActivity.class);
	}

	/** Waits for the next dialog that holds the view. */
	private static Dialog dialogWith(final int id) throws Exception {
		// Only a dialog that becomes latest after this call, is showing and holds the view counts.
		final Dialog before = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d != before && d.isShowing() && d.findViewById(id) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Waits for the hint fragment by its tag, then idles so its view is built.
	 */
	private static View hint(final FragmentActivity screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.getSupportFragmentManager().findFragmentByTag("HintMessageDialog") != null;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("HintMessageDialog")).getView();
	}

	@Test
	public void aSendFromANewPhoneAsksForATextedCodeAndAWrongPayPasswordGivesItsDialog() throws Exception {
		String alice = signIn(newUser());
		bindCard("135790");
		server.credit(alice, "20");
		// The card was bound on phone-1, so this send comes from a different device.
		LMMoney.sDeviceId = "phone-2";
		final Activity screen = sendScreen(alice, 1);
		((EditText) screen.findViewById(R.id.et_money_amount)).setText("10");
		// The preview shows the typed amount with the currency sign and two decimals.
		assertEquals("￥10.00", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
		screen.findViewById(R.id.btn_single_put_money).performClick();
		((EditText) dialogWith(R.id.et_pay_pwd).findViewById(R.id.et_pay_pwd)).setText("000000");
		((EditText) dialogWith(R.id.et_sms_code).findViewById(R.id.et_sms_code)).setText(server.lastSms(alice));
		View hint = hint((FragmentActivity) screen);
		assertEquals("支付密码错误", ((TextView) hint.findViewById(R.id.dialog_hint_msg)).getText().toString());

		// Cancelling the hint returns to the password dialog for a retry.
		hint.findViewById(R.id.dialog_hint_cancel).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_pwd)).setText("135790");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(screen).getResultIntent() != null;
			}
		});
		// A successful send finishes with RESULT_OK, the default greeting and the new packet's id
		// in the result.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("恭喜发财，大吉大利！", shadowOf(screen).getResultIntent().getStringExtra("money_greeting"));
		assertNotNull(shadowOf(screen).getResultIntent().getStringExtra("ID"));
		assertTrue(screen.isFinishing());
		// 20 credited minus 10 sent leaves 10.00.
		assertEquals("10.00", server.balance(alice));
	}

	@Test
	public void anUnpaidCardPaymentIsRefused() throws Exception {
		String alice = signIn(newUser());
		bindCard("135790");
		// No credit here, so the balance is 0 and the payment goes to the bound card.
		Activity screen = sendScreen(alice, 1);
		((EditText) screen.findViewById(R.id.et_money_amount)).setText("10");
		screen.findViewById(R.id.btn_single_put_money).performClick();
		Dialog pay = dialogWith(R.id.et_pay_pwd);
		// The pay method names the bank and the last four digits of the card bound in bindCard.
		assertEquals("中国工商银行 (4567)", ((TextView) pay.findViewById(R.id.tv_pay_type_text)).getText().toString());
		((EditText) pay.findViewById(R.id.et_pay_pwd)).setText("135790");
		((EditText) dialogWith(R.id.et_sms_code).findViewById(R.id.et_sms_code)).setText(server.lastSms(alice));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "银行卡扣款未成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A failed card charge keeps the send screen open and leaves the balance at 0.00.
		assertTrue(!screen.isFinishing());
		assertEquals("0.00", server.balance(alice));
	}

	@Test
	public void theSendFormRefusesAZeroAmountAndTooManyPackets() throws Exception {
		String alice = signIn(newUser());
		Activity single = sendScreen(alice, 1);
		single.findViewById(R.id.btn_single_put_money).performClick();
		// An empty amount is refused at once by a toast.
		assertEquals("请输入红包金额", ShadowToast.getTextOfLatestToast());

		Activity group = sendScreen(alice, 2);
		assertEquals("本群共8人", ((TextView) group.findViewById(R.id.tv_group_count)).getText().toString());
		((EditText) group.findViewById(R.id.et_money_count)).setText("101");
		((EditText) group.findViewById(R.id.et_money_amount)).setText("5");
		Thread.sleep(650);
		group.findViewById(R.id.btn_group_put_money).performClick();
		// 101 packets is over the limit of 100.
		assertEquals("一次最多可发100个红包", ShadowToast.getTextOfLatestToast());
		group.findViewById(R.id.tv_change_type).performClick();
		// After switching the type, the total is the per-packet amount times the count: 5 × 101
		// gives 505.00.
		assertEquals("￥505.00", ((TextView) group.findViewById(R.id.tv_money)).getText().toString());
	}

	@Test
	public void bindingACardThenSettingThePasswordSucceeds() throws Exception {
		String alice = signIn(newUser());
		LMMoneyManager.getInstance().startBankCard(chat, 1);
		final Activity screen = started(chat, com.easemob.luckymoneyui.ui.activity.LMBankCardActivity.class);
		((EditText) screen.findViewById(R.id.ed_bankcard_number)).setText("622202");
		// The first six digits are enough for the bank name to appear.
		waitForText(screen, R.id.tv_bank_name, "中国工商银行");
		((EditText) screen.findViewById(R.id.ed_bankcard_number)).setText("622202020");
		((EditText) screen.findViewById(R.id.ed_real_name)).setText("张三");
		((EditText) screen.findViewById(R.id.ed_id_card_number)).setText("110101199001011234");
		((EditText) screen.findViewById(R.id.ed_phone_number)).setText("13800001234");
		screen.findViewById(R.id.bind_bankcard_next_step).performClick();
		// A nine-digit number is refused locally with a toast.
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.ed_bankcard_number)).setText("6222020200001234567");
		screen.findViewById(R.id.bind_bankcard_next_step).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.ed_input_captcha) != null;
			}
		});
		((EditText) screen.findViewById(R.id.ed_input_captcha)).setText(server.lastSms(alice));
		screen.findViewById(R.id.btn_captcha_confirm).performClick();
		waitForText(screen, R.id.tv_pay_password_hint, "请设置6位数字支付密码");
		((EditText) screen.findViewById(R.id.gpv_pay_inputView)).setText("135790");
		// After the first six digits, the hint asks for the password again.
		assertEquals("请再次输入支付密码", ((TextView) screen.findViewById(R.id.tv_pay_password_hint)).getText().toString());
		((EditText) screen.findViewById(R.id.gpv_pay_inputView)).setText("135790");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
		new GetUserCardInfoPresenter(chat, (GetUserCardInfoCallBack) recorder).getUserCardInfo();
		// The bound card is reported with its last four digits.
		assertEquals("4567", ((WithdrawInfo) next("toWithdrawMoney")[0]).cardSuffix);
	}

	@Test
	public void givingUpTheBankCardScreensAsksFirst() throws Exception {
		signIn(newUser());
		// Step 3 opens the bank card screens on the set-password page, as the title shows.
		LMMoneyManager.getInstance().startBankCard(chat, 3);
		FragmentActivity screen = started(chat, com.easemob.luckymoneyui.ui.activity.LMBankCardActivity.class);
		assertEquals("设置支付密码", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// Going back asks for confirmation before leaving.
		screen.onBackPressed();
		View hint = hint(screen);
		assertEquals("确定放弃设置支付密码？", ((TextView) hint.findViewById(R.id.dialog_hint_msg)).getText().toString());
		hint.findViewById(R.id.dialog_hint_cancel).performClick();
		assertTrue(!screen.isFinishing());
		screen.onBackPressed();
		// Lets the second back press post its hint before the hint is looked up again.
		shadowOf(Looper.getMainLooper()).idle();
		hint(screen).findViewById(R.id.dialog_hint_ok).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aPacketMessageWithoutAChatTypeOpensAsAGroupPacket() throws Exception {
		String alice = signIn(newUser());
		server.credit(alice, "5");
		MoneyInfo sent = send("5", null, 2);
		// A chat type of 0 in the message is opened as a group packet, so the status reads as a
		// group one: 0 of 2 taken, 0.00 of 5.00.
		sent.chatType = 0;
		open(sent, "SEND", "阿丽");
		next("showLoading");
		next("hideLoading");
		Activity detail = started(chat, com.easemob.luckymoneyui.ui.activity.LMDetailActivity.class);
		waitForText(detail, R.id.tv_money_status, "已领取0/2个，共0.00/5.00元");
	}

	@Test
	public void aFailedImageLeavesTheLoadedPageShown() throws Exception {
		Activity bills = Robolectric.buildActivity(com.easemob.luckymoneyui.ui.activity.LMWebViewActivity.class,
				new Intent().putExtra("webview_from", 1006)).setup().get();
		WebView page = (WebView) bills.findViewById(R.id.yzh_web_view);
		// The request answers false for isForMainFrame and null for anything else, which makes it
		// a failed sub-resource such as an image.
		WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WebResourceRequest.class }, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
		shadowOf(page).getWebViewClient().onReceivedError(page, image, new WebResourceError() {
			@Override
			public int getErrorCode() {
				return -1;
			}

			@Override
			public CharSequence getDescription() {
				return "net::ERR_FAILED";
			}
		});
		// A failed sub-resource shows no error-and-retry layout, and the loaded page stays
		// visible.
		assertNull(bills.findViewById(R.id.layout_error_retry));
		assertTrue(page.isShown());
	}
}
