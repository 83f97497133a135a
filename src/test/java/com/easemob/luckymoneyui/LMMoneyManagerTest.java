package com.easemob.luckymoneyui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.BindBankCardCallback;
import com.easemob.luckymoneysdk.callback.CaptchaVerifyCallback;
import com.easemob.luckymoneysdk.callback.ReceiveMoneyCallback;
import com.easemob.luckymoneysdk.callback.SendMoneyCallback;
import com.easemob.luckymoneysdk.callback.SetPayPwdCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.presenter.impl.BindBankCardPresenter;
import com.easemob.luckymoneysdk.presenter.impl.BindCardVerifyPresenter;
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
	private static int users;
	private RedPacketServer server;
	private FragmentActivity chat;
	/** Every callback made to the chat or to the test's own SDK calls, as {method name, arguments}. */
	private final List<Object[]> calls = new ArrayList<Object[]>();
	private Object recorder;

	@Before
	public void setUp() throws Exception {
		server = RedPacketServer.start();
		LMMoney.sDeviceId = "phone-1";
		chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		recorder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { LMMoneyManager.LMReceiveMoneyCallBack.class,
				LMCallback.class, SendMoneyCallback.class, ReceiveMoneyCallback.class, BindBankCardCallback.class,
				CaptchaVerifyCallback.class, SetPayPwdCallback.class }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				calls.add(new Object[] { method.getName(), args == null ? new Object[0] : args });
				return null;
			}
		});
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("the screen did not get there", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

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
		return "user" + (++users) + "-" + System.nanoTime();
	}

	private String signIn(String user) throws Exception {
		LMMoney.getInstance().initLMToken(user, user, "im-token-" + user, (LMCallback) recorder);
		next("onSuccess");
		return user;
	}

	private MoneyInfo send(String amount, String toUser, int count) throws Exception {
		MoneyInfo info = new MoneyInfo();
		info.fromNickName = "阿丽";
		info.moneyAmount = amount;
		info.moneyGreeting = "恭喜发财";
		info.chatType = toUser != null ? 1 : 2;
		info.toUserId = toUser;
		info.toGroupId = "group-1";
		info.totalCount = count;
		info.groupMoneyType = "avg";
		new SendMoneyPresenter(chat, (SendMoneyCallback) recorder, 0).sendMoney(info);
		info.moneyID = (String) next("sendMoneyToChat")[0];
		return info;
	}

	/** The packet message as the chat hands it to the manager. */
	private void open(MoneyInfo sent, String direction, String me) {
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
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private View openDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chat.getSupportFragmentManager().findFragmentByTag("openDialog") != null;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("openDialog")).getView();
	}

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
		signIn(bob);

		open(sent, "RECEIVE", "小波");
		next("showLoading");
		next("hideLoading");
		View dialog = openDialog();
		assertEquals("阿丽的红包", ((TextView) dialog.findViewById(R.id.tv_username)).getText().toString());
		dialog.findViewById(R.id.btn_open_money).performClick();
		Activity detail = started(chat, com.easemob.luckymoneyui.ui.activity.LMDetailActivity.class);
		assertEquals(alice, next("onSuccess")[0]);
		waitForText(detail, R.id.tv_money_amount, "10.00");
		assertEquals("10.00", server.balance(bob));
	}
	@Test
	public void anAllTakenPacketShowsItsMessageAndItsSenderGoesStraightToTheList() throws Exception {
		String alice = signIn(newUser());
		server.credit(alice, "5");
		MoneyInfo sent = send("5", null, 1);
		sent.toNickName = "小波";
		signIn(newUser());
		new ReceiveMoneyPresenter(chat, (ReceiveMoneyCallback) recorder).receiveMoney(sent);
		next("showReceiveMoney");

		signIn(newUser());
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
		open(sent, "SEND", "阿丽");
		Activity detail = started(chat, com.easemob.luckymoneyui.ui.activity.LMDetailActivity.class);
		waitForText(detail, R.id.tv_money_to_user, "小波");
		assertTrue(((TextView) detail.findViewById(R.id.tv_money_status)).getText().toString().startsWith("1个红包共5.00元，"));
	}

	@Test
	public void changeShowsTheBalanceAndTheBillsPageSendsTheWalletToken() throws Exception {
		String alice = signIn(newUser());
		server.credit(alice, "12.5");
		LMMoneyManager.getInstance().startChange(chat, "阿丽", null);
		Activity change = started(chat, com.easemob.luckymoneyui.ui.activity.LMChangeActivity.class);
		waitForText(change, R.id.tv_change_balance, "12.50");

		change.findViewById(R.id.right_text_layout).performClick();
		Activity bills = started(change, com.easemob.luckymoneyui.ui.activity.LMWebViewActivity.class);
		WebView page = (WebView) bills.findViewById(R.id.yzh_web_view);
		assertEquals("https://rpv2.service.example/app/bills", shadowOf(page).getLastLoadedUrl());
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
		card.smsCode = (String) next("toSetPayPwd")[0];
		card.payPassword = payPassword;
		new SetPayPwdPresenter(chat, (SetPayPwdCallback) recorder).setPayPwd(card);
		next("toChangActivity");
	}

	/** Taps the first entry of the list dialog that the tap on a row opens. */
	private void chooseFirst(Activity screen, int row) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(row).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null;
			}
		});
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bank_city_list);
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
		change.findViewById(R.id.btn_change_withdraw_confrim).performClick();
		assertEquals("提现金额超过零钱余额", ShadowToast.getTextOfLatestToast());

		((EditText) change.findViewById(R.id.et_withdraw_amount)).setText("10");
		change.findViewById(R.id.btn_change_withdraw_confrim).performClick();
		waitForText(change, R.id.tv_complete_bank_hint, "请补充银行卡开户行信息");
		chooseFirst(change, R.id.layout_choose_province);
		waitForText(change, R.id.tv_province_name, "广东");
		chooseFirst(change, R.id.layout_choose_city);
		waitForText(change, R.id.tv_city_name, "广州");
		chooseFirst(change, R.id.layout_choose_branch);
		waitForText(change, R.id.tv_open_bank_name, "广州营业部");
		change.findViewById(R.id.btn_complete_ok).performClick();
		waitForText(change, R.id.tv_withdraw_change_balance, "零钱余额 30.00 元");
		assertEquals("零钱提现", ((TextView) change.findViewById(R.id.title)).getText().toString());

		((EditText) change.findViewById(R.id.et_withdraw_amount)).setText("10");
		change.findViewById(R.id.btn_change_withdraw_confrim).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_pwd)).setText("246810");
		waitForText(change, R.id.title, "零钱");
		assertEquals("20.00", server.balance(alice));
		waitForText(change, R.id.tv_change_balance, "20.00");
	}

	@Test
	public void recordsFilterToTheSentPackets() throws Exception {
		String alice = signIn(newUser());
		server.credit(alice, "6");
		for (int i = 1; i <= 3; i++)
			send(i + "", newUser(), 1);
		LMMoneyManager.getInstance().startRecords(chat, "阿丽", null);
		Activity records = started(chat, com.easemob.luckymoneyui.ui.activity.LMRecordActivity.class);
		waitForText(records, R.id.tv_received_money_amount, "0.00");

		records.findViewById(R.id.right_text_layout).performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		filter.getContentView().findViewById(R.id.tv_choose_send).performClick();
		waitForText(records, R.id.tv_send_money_amount, "6.00");
		assertEquals("发出的红包", ((TextView) records.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) records.findViewById(R.id.record_list);
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
