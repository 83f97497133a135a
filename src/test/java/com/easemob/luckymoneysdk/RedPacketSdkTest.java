/*
 * Exercises the red-packet SDK's presenters against a RedPacketServer started for each test,
 * checking the callbacks each job makes. One dynamic proxy implements every callback interface and
 * records each call as its method name and arguments. next takes these records one at a time, in
 * order, so every test asserts the exact sequence of callbacks. Most tests first sign in a fresh
 * user, then use the server's credit, sms and balance helpers to fund accounts, read SMS codes and
 * check balances. LMMoney's static device id and token are shared by every presenter; some tests
 * change them to force device checks and fresh sign-ins.
 */
package com.easemob.luckymoneysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.easemob.luckymoneysdk.api.impl.RecordModelImpl;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.ApplyPayCallback;
import com.easemob.luckymoneysdk.callback.BankInfoCallback;
import com.easemob.luckymoneysdk.callback.BindBankCardCallback;
import com.easemob.luckymoneysdk.callback.CaptchaVerifyCallback;
import com.easemob.luckymoneysdk.callback.CompleteCardInfoCallBack;
import com.easemob.luckymoneysdk.callback.GetBalanceCallback;
import com.easemob.luckymoneysdk.callback.GetUserCardInfoCallBack;
import com.easemob.luckymoneysdk.callback.PayInfoCallback;
import com.easemob.luckymoneysdk.callback.ReceiveMoneyCallback;
import com.easemob.luckymoneysdk.callback.RecordCallback;
import com.easemob.luckymoneysdk.callback.SendMoneyCallback;
import com.easemob.luckymoneysdk.callback.SetPayPwdCallback;
import com.easemob.luckymoneysdk.callback.VerifyPayCallback;
import com.easemob.luckymoneysdk.callback.WithdrawToAccountCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.helper.SendRecordHelper;
import com.easemob.luckymoneysdk.presenter.impl.ApplyPayPresenter;
import com.easemob.luckymoneysdk.presenter.impl.BankCardInfoPresenter;
import com.easemob.luckymoneysdk.presenter.impl.BindBankCardPresenter;
import com.easemob.luckymoneysdk.presenter.impl.BindCardVerifyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.CompleteCardInfoPresenter;
import com.easemob.luckymoneysdk.presenter.impl.GetBalancePresenter;
import com.easemob.luckymoneysdk.presenter.impl.GetUserCardInfoPresenter;
import com.easemob.luckymoneysdk.presenter.impl.PayInfoPresenter;
import com.easemob.luckymoneysdk.presenter.impl.ReceiveMoneyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.RecordListPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SendMoneyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SetPayPwdPresenter;
import com.easemob.luckymoneysdk.presenter.impl.VerifyPayPresenter;
import com.easemob.luckymoneysdk.presenter.impl.VerifySmsPresenter;
import com.easemob.luckymoneysdk.presenter.impl.WithdrawToAccountPresenter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.RedPacketServer;

/** The red-packet SDK's jobs through its presenters, as the red-packet screens call them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketSdkTest {
	/**
	 * Counter behind newUser; static, so names stay distinct across tests in one run.
	 */
	private static int users;
	private RedPacketServer server;
	private Context context;
	/** Every callback the SDK makes on the screen's side, as {method name, arguments}. */
	private final List<Object[]> calls = new ArrayList<Object[]>();
	/**
	 * The proxy passed as every screen callback; it can be cast to any listed callback interface,
	 * and only those.
	 */
	private Object screen;

	@Before
	public void setUp() throws Exception {
		// A new server for each test; sDeviceId is reset to phone-1 because one test changes it,
		// and LMMoney's fields are static.
		server = RedPacketServer.start();
		context = RuntimeEnvironment.getApplication();
		LMMoney.sDeviceId = "phone-1";
		screen = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { LMCallback.class, LMValueCallback.class, SendMoneyCallback.class, ReceiveMoneyCallback.class,
						RecordCallback.class, GetBalanceCallback.class, BindBankCardCallback.class, CaptchaVerifyCallback.class,
						SetPayPwdCallback.class, ApplyPayCallback.class, VerifyPayCallback.class, PayInfoCallback.class,
						GetUserCardInfoCallBack.class, BankInfoCallback.class, CompleteCardInfoCallBack.class, WithdrawToAccountCallback.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Calls without arguments arrive with args null and are stored with an
						// empty array, so next can always cast. Returning null only suits callback
						// methods with void or object results.
						calls.add(new Object[] { method.getName(), args == null ? new Object[0] : args });
						return null;
					}
				});
	}

	/**
	 * Checks the condition every 5 ms for up to 20 seconds, idling the main looper each round so
	 * that SDK work posted to the main thread can run; past the deadline the assertion fails with
	 * no answer from the SDK.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("no answer from the SDK", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Waits for the next callback, checks its name and returns its arguments. */
	private Object[] next(String expected) throws Exception {
		// Records are consumed in arrival order, so an unexpected extra callback makes the next
		// expectation fail, with the actual arguments shown in the message.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !calls.isEmpty();
			}
		});
		Object[] call = calls.remove(0);
		assertEquals(expected + " expected, got " + java.util.Arrays.toString((Object[]) call[1]), expected, call[0]);
		return (Object[]) call[1];
	}

	private String signIn(String user) throws Exception {
		// The same id serves as both of the first two arguments, and the token is built from it.
		// Consuming onSuccess here leaves only the job's own callbacks for later next calls.
		LMMoney.getInstance().initLMToken(user, user, "im-token-" + user, (LMCallback) screen);
		next("onSuccess");
		return user;
	}

	private static String newUser() {
		// Joining the counter with nanoTime, as in user3-<nanos>, gives each test its own server
		// account, so balances do not carry over from earlier tests.
		return "user" + (++users) + "-" + System.nanoTime();
	}

	private static MoneyInfo packet(String amount, String toUser, int count, String type) {
		MoneyInfo info = new MoneyInfo();
		info.fromNickName = "发红包的人";
		info.moneyAmount = amount;
		info.moneyGreeting = "恭喜发财";
		// chatType is 1 when toUser is given and 2 when it is null.
		info.chatType = toUser != null ? 1 : 2;
		info.toUserId = toUser;
		info.toGroupId = "group-1";
		info.totalCount = count;
		info.groupMoneyType = type;
		return info;
	}

	private String send(MoneyInfo info) throws Exception {
		// The first argument of sendMoneyToChat is returned as the packet id, which the receiving
		// test stores as moneyID.
		new SendMoneyPresenter(context, (SendMoneyCallback) screen, 0).sendMoney(info);
		return (String) next("sendMoneyToChat")[0];
	}

	@Test
	public void signInStoresTheTokenAndAnInvalidTokenSignsInAgainOnce() throws Exception {
		// A fresh sign-in stores a non-empty token, and a new account reads a balance of 0.00.
		signIn(newUser());
		String token = LMMoney.sToken;
		assertFalse(token.isEmpty());
		new GetBalancePresenter(context, (GetBalanceCallback) screen).getBalance();
		assertEquals("0.00", next("showBalance")[0]);

		// With an unusable token, the balance call reports -1 and the SDK signs in again by
		// itself. Exactly one more token request reaches the server, and the following call
		// succeeds.
		LMMoney.sToken = "expired";
		int before = server.tokenRequests;
		new GetBalancePresenter(context, (GetBalanceCallback) screen).getBalance();
		assertEquals("-1", next("onError")[0]);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !LMMoney.sToken.equals("expired");
			}
		});
		assertNotEquals(token, LMMoney.sToken);
		assertEquals(before + 1, server.tokenRequests);
		new GetBalancePresenter(context, (GetBalanceCallback) screen).getBalance();
		assertEquals("0.00", next("showBalance")[0]);
	}

	@Test
	public void sendingFromANewDeviceAsksForAnSmsCodeFirst() throws Exception {
		String alice = signIn(newUser());
		server.credit(alice, "50");
		// Switching the device after sign-in makes the send ask for an SMS code, with the bill
		// reference as the dialog's second argument. After verifying it with the server's code,
		// the same send goes through, and 50 minus 10 leaves 40.00.
		LMMoney.sDeviceId = "phone-2";
		new SendMoneyPresenter(context, (SendMoneyCallback) screen, 0).sendMoney(packet("10", "bob", 1, ""));
		String billRef = (String) next("showDeviceSmsDialog")[1];
		new VerifySmsPresenter(context, (LMValueCallback<String>) screen).verifySmsCode(server.sms(billRef), billRef);
		next("onSuccess");
		assertFalse(send(packet("10", "bob", 1, "")).isEmpty());
		assertEquals("40.00", server.balance(alice));
	}

	/** Binds a card of the signed-in user and sets the pay password, as the bank card screens do. */
	private BankInfo bindCard(String payPassword) throws Exception {
		BankInfo card = new BankInfo();
		card.cardNo = "6222020200001234567";
		card.IDNo = "110101199001011234";
		card.realName = "张三";
		card.phoneNo = "13800001234";
		// Binding yields a bill reference through toPhoneCaptcha. The server's code for that bill
		// verifies the card, toSetPayPwd hands back the code then used with the pay password, and
		// toChangActivity ends the chain.
		new BindBankCardPresenter(context, 1001, (BindBankCardCallback) screen).bindBankCard(card);
		card.billRef = (String) next("toPhoneCaptcha")[0];
		card.smsCode = server.sms(card.billRef);
		new BindCardVerifyPresenter(context, (CaptchaVerifyCallback) screen).bindCardVerify(card);
		card.smsCode = (String) next("toSetPayPwd")[0];
		card.payPassword = payPassword;
		new SetPayPwdPresenter(context, (SetPayPwdCallback) screen).setPayPwd(card);
		next("toChangActivity");
		return card;
	}

	@Test
	public void sendingChecksThePayPasswordAndRefusesUnpaidMoney() throws Exception {
		String alice = signIn(newUser());
		// The account has a bound card but no credit.
		bindCard("135790");

		MoneyInfo info = packet("20", "bob", 1, "");
		info.payPwd = "000000";
		new SendMoneyPresenter(context, (SendMoneyCallback) screen, 0).sendMoney(info);
		// A wrong pay password is refused with 3003; the right one, with nothing paid in, is
		// refused with 3010.
		assertEquals("3003", next("showPayPwdErrorDialog")[0]);
		info.payPwd = "135790";
		new SendMoneyPresenter(context, (SendMoneyCallback) screen, 0).sendMoney(info);
		assertEquals("3010", next("sendMoneyError")[0]);

		// Pay info offers payType 1. Applying and verifying the payment with the server's SMS code
		// still ends in 3011, and sending with that bill as tradeNo is refused with the same code,
		// so alice's balance stays 0.00.
		new PayInfoPresenter(context, (PayInfoCallback) screen).getPayInfo(info);
		PayInfo pay = (PayInfo) next("showPwdDialog")[1];
		assertEquals(1, pay.payType);
		new ApplyPayPresenter(context, (ApplyPayCallback) screen).applyPay(pay, "20");
		String billRef = ((BankInfo) next("applyPaySuccess")[0]).billRef;
		new VerifyPayPresenter(context, (VerifyPayCallback) screen).verifyPay(pay, server.sms(billRef), "20");
		assertEquals("3011", next("verifyPayError")[0]);
		info.tradeNo = billRef;
		new SendMoneyPresenter(context, (SendMoneyCallback) screen, 0).sendMoney(info);
		assertEquals("3011", next("sendMoneyError")[0]);
		assertEquals("0.00", server.balance(alice));
	}

	@Test
	public void receivingSharesAGroupPacketUntilAllIsTaken() throws Exception {
		String alice = signIn(newUser());
		server.credit(alice, "10");
		// A 10 group packet of type avg split into 2: each of the first two new users gets 5.00
		// and sees the receiver list grow to i + 1 entries. The third gets showAverageMoneyOut and
		// nothing, leaving alice at 0.00.
		MoneyInfo sent = packet("10", null, 2, "avg");
		sent.moneyID = send(sent);
		for (int i = 0; i < 3; i++) {
			String user = signIn(newUser());
			sent.toNickName = user;
			new ReceiveMoneyPresenter(context, (ReceiveMoneyCallback) screen).receiveMoney(sent);
			if (i == 2) {
				next("showAverageMoneyOut");
				assertEquals("0.00", server.balance(user));
			} else {
				HashMap<String, Object> detail = (HashMap<String, Object>) next("showReceiveMoney")[0];
				assertEquals("5.00", ((MoneyInfo) detail.get("head")).myAmount);
				assertEquals(i + 1, ((ArrayList<?>) detail.get("list")).size());
				assertEquals("5.00", server.balance(user));
			}
		}
		assertEquals("0.00", server.balance(alice));
	}

	@Test
	public void sentRecordsComeInPages() throws Exception {
		String alice = signIn(newUser());
		// Sending 1, 2 and 3 spends the whole 6.
		server.credit(alice, "6");
		for (int i = 1; i <= 3; i++)
			send(packet(i + "", "bob", 1, ""));
		RecordListPresenter records = new RecordListPresenter(context, (RecordCallback) screen, RecordModelImpl.TAG_SENT);
		// Page 0 of size 2 returns the two newest, 3.00 first, together with the total 6.00 and a
		// count of 3; page 1 holds only the remaining 1.00 and arrives through addMoreListData.
		records.loadListData(20, 0, 2);
		Object[] first = next("refreshListData");
		assertEquals(2, ((ArrayList<?>) first[0]).size());
		assertEquals("3.00", ((ArrayList<MoneyInfo>) first[0]).get(0).moneyAmount);
		assertEquals("6.00", ((MoneyInfo) first[1]).totalMoney);
		assertEquals(3, ((PageInfo) first[2]).total);
		records.loadListData(30, 1, 2);
		Object[] more = next("addMoreListData");
		assertEquals("1.00", ((ArrayList<MoneyInfo>) more[0]).get(0).moneyAmount);
		assertEquals(1, ((ArrayList<?>) more[0]).size());
		new GetBalancePresenter(context, (GetBalanceCallback) screen).getBalance();
		assertEquals("0.00", next("showBalance")[0]);
	}

	@Test
	public void withdrawingNeedsTheCardsBranchAndThePayPassword() throws Exception {
		String alice = signIn(newUser());
		bindCard("246810");
		server.credit(alice, "30");
		// The bound card comes back without branch details, so isCompleteCard is false.
		new GetUserCardInfoPresenter(context, (GetUserCardInfoCallBack) screen).getUserCardInfo();
		WithdrawInfo info = (WithdrawInfo) next("toWithdrawMoney")[0];
		assertFalse(info.isCompleteCard);

		BankCardInfoPresenter banks = new BankCardInfoPresenter(context, (BankInfoCallback) screen);
		// Province, city and branch are looked up in turn, each query using the first result of
		// the one before. The branch list's second argument is the bank's full name, which is
		// joined before the branch name to complete the card.
		banks.loadBankProvince(0x114);
		info.province = ((ArrayList<BankInfo>) next("showProvinceList")[0]).get(0).province;
		banks.loadBankCity(info.province, 0x11e);
		info.city = ((ArrayList<BankInfo>) next("showCityList")[0]).get(0).city;
		banks.loadBankBranch(info.bankCode, info.province, info.city, 0x128);
		Object[] branches = next("showBankBranchList");
		BankInfo branch = ((ArrayList<BankInfo>) branches[0]).get(0);
		assertEquals(info.bankName + "股份有限公司", branches[1]);
		assertEquals(info.city + "营业部", branch.branchName);
		info.branchName = branches[1] + branch.branchName;
		info.branchCode = branch.branchCode;
		new CompleteCardInfoPresenter(context, (CompleteCardInfoCallBack) screen).completeCardInfo(info);
		next("finishAndRefresh");

		// A wrong pay password fails with 3003; with the password set in bindCard, withdrawing 10
		// of 30 leaves 20.00.
		new WithdrawToAccountPresenter(context, (WithdrawToAccountCallback) screen).withdrawToAccount("10", info.bankCardId, "111111");
		assertEquals("3003", next("onError")[0]);
		new WithdrawToAccountPresenter(context, (WithdrawToAccountCallback) screen).withdrawToAccount("10", info.bankCardId, "246810");
		next("dismissAndRefresh");
		assertEquals("20.00", server.balance(alice));
	}

	@Test
	public void signingInWithTheImCredentialStoresTheWalletToken() throws Exception {
		String user = newUser();
		// The token is emptied first so that only initToken can fill it, here from the chat-side
		// credentials.
		LMMoney.sToken = "";
		LMMoney.getInstance().initToken(user, "im-password", user, (LMCallback) screen);
		next("onSuccess");
		assertFalse(LMMoney.sToken.isEmpty());
		new GetBalancePresenter(context, (GetBalanceCallback) screen).getBalance();
		assertEquals("0.00", next("showBalance")[0]);
	}

	@Test
	public void aRefusedCallReportsTheServersMessage() throws Exception {
		signIn(newUser());
		// The next request to the balance path is refused with status 422 and a message, which
		// must reach onError as its second argument.
		server.refuseNext("/api/hongbao/payment/balance", 422, "wallet is being checked");
		new GetBalancePresenter(context, (GetBalanceCallback) screen).getBalance();
		assertEquals("wallet is being checked", next("onError")[1]);
	}

	@Test
	public void aRefusalWithoutAMessageStillReachesTheCaller() throws Exception {
		// A refusal whose body carries no message must still reach onError, with the 连接服务器失败 text.
		server.refuseNext("/api/auth-token", 422, "{}");
		LMMoney.getInstance().initLMAuthToken(newUser(), "b", "c", "d", "e", (LMCallback) screen);
		assertEquals("连接服务器失败", next("onError")[1]);
	}

	@Test
	public void aRecordPageWithoutItsTotalIsReportedAsAnError() throws Exception {
		// The helper is fed a response directly, without the server; a page whose data has Offset
		// and Length but no total must end in onError.
		SendRecordHelper records = new SendRecordHelper(context);
		records.setCallback((LMValueCallback) screen);
		records.onResponse(new JSONObject("{\"code\":\"0000\",\"message\":\"成功\",\"data\":{\"Offset\":0,\"Length\":0}}"));
		next("onError");
	}
}
