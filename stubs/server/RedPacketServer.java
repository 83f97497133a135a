// Stand-in for the red-packet payment server (https://api.redpacket.example/api/..., https://rpv2.service.example/app/...).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps wallets, cards, red packets and bills in memory. Money only enters a wallet through a received
 * red packet or through {@link #credit}; a card payment stays unpaid unless a test marks it {@link #paid}.
 * Every answer is the envelope {"code":"0000","message":..,"data":..}, "-1" when the wallet token is unknown.
 */
public final class RedPacketServer {
	static final long SINGLE_LIMIT = 20000, NO_PWD_LIMIT = 20000, CARD_LIMIT = 500000;

	static final class User {
		final String id;
		long balance;
		String payPwd = "";
		final Set<String> devices = new HashSet<String>();
		Card card;
		final List<String> bills = new ArrayList<String>();

		User(String id) {
			this.id = id;
		}
	}

	static final class Card {
		String id, cardNo, idCard, realname, phone, bankName, bankCode, province = "", city = "", branchName = "", branchCode = "";
	}

	static final class Share {
		String user, nickname, avatar;
		long amount, time;
	}

	static final class Packet {
		String id, sender, nickname, avatar, message, type, recipient;
		long amount, created;
		int count;
		final List<Share> shares = new ArrayList<Share>();
	}

	static final class Bill {
		String ref, user, kind, sms;
		long amount;
		Card card;
		boolean verified, paid, used;
	}

	private static RedPacketServer running;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Packet> packets = new HashMap<String, Packet>();
	private final List<Packet> packetOrder = new ArrayList<Packet>();
	private final Map<String, Bill> bills = new HashMap<String, Bill>();
	private final Map<String, Bill> lastBills = new HashMap<String, Bill>();
	private final Set<String> newIds = new HashSet<String>();
	private final List<String> logs = new ArrayList<String>();
	private final Map<String, Object[]> refusals = new HashMap<String, Object[]>();
	private final SecureRandom random = new SecureRandom();
	public int tokenRequests;

	/** Starts the stub servers once and routes both red-packet hosts to this one. */
	public static synchronized RedPacketServer start() throws Exception {
		if (running == null) {
			final RedPacketServer s = new RedPacketServer();
			StubServer stub = StubServer.start();
			stub.route("api.redpacket.example", "/api/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					Object[] refusal = s.refusal(ex.getRequestURI().getPath());
					if (refusal != null) {
						StubServer.reply(ex, (Integer) refusal[0], (String) refusal[1]);
						return;
					}
					Object answer = s.answer(ex);
					ex.getResponseHeaders().set("Cache-Control", "no-cache");
					StubServer.reply(ex, 200, answer.toString());
				}
			});
			stub.route("rpv2.service.example", "/app/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					StubServer.reply(ex, 200, "text/html; charset=utf-8", s.page(ex).getBytes(StandardCharsets.UTF_8));
				}
			});
			running = s;
		}
		return running;
	}

	/** The next call to the path is refused with the HTTP status and body ("" for none), as a server in trouble answers. */
	public synchronized void refuseNext(String path, int status, String body) {
		refusals.put(path, new Object[] { status, body });
	}

	private synchronized Object[] refusal(String path) {
		return refusals.remove(path);
	}

	/** Puts money into a user's wallet (a test's own payment). */
	public synchronized void credit(String userId, String amount) {
		user(userId).balance += cents(amount);
	}

	/** Marks a card payment as settled by the bank (a test's own payment). */
	public synchronized void paid(String billRef) {
		bills.get(billRef).paid = true;
	}

	public synchronized String balance(String userId) {
		return money(user(userId).balance);
	}

	/** The code last texted to a user, as the user would read it on the phone. */
	public synchronized String lastSms(String userId) {
		return lastBills.get(userId).sms;
	}

	/** The code texted for a bill, as the user would read it on the phone. */
	public synchronized String sms(String billRef) {
		return bills.get(billRef).sms;
	}

	private User user(String id) {
		User u = users.get(id);
		if (u == null) {
			u = new User(id);
			users.put(id, u);
		}
		return u;
	}

	static long cents(String amount) {
		return Math.round(Double.parseDouble(amount) * 100);
	}

	static String money(long cents) {
		return String.format("%d.%02d", cents / 100, cents % 100);
	}

	private static JSONObject envelope(String code, String message, Object data) {
		return obj("code", code, "message", message, "data", data == null ? JSONObject.NULL : data);
	}

	/** A JSON object of the given keys and values. */
	static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2)
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	private static JSONObject ok(Object data) {
		return envelope("0000", "成功", data);
	}

	private static JSONObject error(String code, String message) {
		return envelope(code, message, null);
	}

	private String newRef() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	private Bill bill(User u, String kind, long amount, Card card) {
		Bill b = new Bill();
		b.ref = newRef();
		b.user = u.id;
		b.kind = kind;
		b.amount = amount;
		b.card = card;
		b.sms = String.format("%06d", random.nextInt(1000000));
		bills.put(b.ref, b);
		lastBills.put(u.id, b);
		return b;
	}

	private JSONObject billRef(String ref) {
		return ok(obj("BillRef", ref));
	}

	private synchronized Object answer(HttpExchange ex) throws IOException {
		Map<String, String> p = StubServer.params(ex);
		String path = ex.getRequestURI().getPath();
		String device = ex.getRequestHeaders().getFirst("device-id");
		try {
			if (path.equals("/api/token") || path.equals("/api/em-token") || path.equals("/api/auth-token")) {
				tokenRequests++;
				String id = path.equals("/api/auth-token") ? new JSONObject(p.get("")).optString("first") : p.get("IMUserId");
				String credential = path.equals("/api/auth-token") ? id : path.equals("/api/token") ? p.get("IMToken") : p.get("IMCredential");
				if (id == null || id.isEmpty() || credential == null || credential.isEmpty())
					return error("1001", "用户信息不完整");
				User u = user(id);
				if (u.devices.isEmpty() && device != null && !device.isEmpty())
					u.devices.add(device);
				String token = UUID.randomUUID().toString();
				tokens.put(token, u.id);
				return ok(obj("Token", token));
			}
			String userId = tokens.get(ex.getRequestHeaders().getFirst("x-auth-token"));
			if (userId == null)
				return error("-1", "token失效,请重新登录");
			User u = user(userId);
			if (path.startsWith("/api/hongbao/payment/"))
				return payment(path.substring("/api/hongbao/payment/".length()), p, u, device);
			if (path.equals("/api/hongbao/settings"))
				return ok(obj("Configs", new JSONArray()));
			if (path.equals("/api/hongbao/log")) {
				logs.add(p.get("Content"));
				return ok(null);
			}
			if (path.equals("/api/hongbao/generate-id")) {
				String id = newRef();
				newIds.add(id);
				return ok(obj("ID", id));
			}
			if (path.equals("/api/hongbao/send"))
				return send(p, u, device);
			if (path.equals("/api/hongbao/receive"))
				return receive(p, u);
			if (path.equals("/api/hongbao/detail")) {
				Packet k = packets.get(p.get("ID"));
				return k == null ? error("3012", "红包不存在") : ok(detail(k, u, Integer.parseInt(p.get("Offset")), Integer.parseInt(p.get("Length"))));
			}
			if (path.equals("/api/hongbao/sent") || path.equals("/api/hongbao/received"))
				return ok(records(u, path.endsWith("sent"), Integer.parseInt(p.get("Offset")), Integer.parseInt(p.get("Length"))));
			return error("404", "no such call");
		} catch (NumberFormatException e) {
			return error("3000", "金额格式错误");
		} catch (JSONException e) {
			return error("1001", "请求格式错误");
		}
	}

	private Object payment(String call, Map<String, String> p, User u, String device) throws JSONException {
		Card c = u.card;
		if (call.equals("balance"))
			return ok(obj("Balance", money(u.balance)));
		if (call.equals("pay-info") || call.equals("card-info")) {
			JSONObject d = obj("Balance", money(u.balance), "HasPwd", !u.payPwd.isEmpty(), "IsBindCard", c != null,
					"Total", money(NO_PWD_LIMIT), "Remain", money(NO_PWD_LIMIT), "Message", "未设置支付密码时单笔不超过" + money(NO_PWD_LIMIT) + "元",
					"JdTotal", money(CARD_LIMIT), "JdRemain", money(CARD_LIMIT), "JdMessage", "银行卡单笔不超过" + money(CARD_LIMIT) + "元",
					"SingleTotal", money(SINGLE_LIMIT), "SingleRemain", money(SINGLE_LIMIT), "SingleMessage", "单个红包不超过" + money(SINGLE_LIMIT) + "元",
					"IsCompleteCard", c != null && !c.branchName.isEmpty());
			String[] keys = { "CardId", "CardNo", "CardSuffix", "BankName", "BankCode", "Telephone", "Realname", "IDCard", "Province", "City", "BranchName" };
			String[] values = c == null ? new String[keys.length] : new String[] { c.id, c.cardNo, c.cardNo.substring(c.cardNo.length() - 4),
					c.bankName, c.bankCode, c.phone, c.realname, c.idCard, c.province, c.city, c.branchName };
			for (int i = 0; i < keys.length; i++)
				d.put(keys[i], values[i] == null ? "" : values[i]);
			return ok(d);
		}
		if (call.equals("card-bin")) {
			String[] bank = bank(p.get("CardNo"));
			return bank == null ? error("2001", "暂不支持该银行卡") : ok(obj("BankName", bank[1], "BankCode", bank[0], "CardNoLength", 19));
		}
		if (call.equals("bindcard-request")) {
			String[] bank = bank(p.get("CardNo"));
			if (bank == null || p.get("CardNo").length() < 16)
				return error("2001", "暂不支持该银行卡");
			Card n = new Card();
			n.cardNo = p.get("CardNo");
			n.idCard = p.get("IDCard");
			n.realname = p.get("Realname");
			n.phone = p.get("Telephone");
			n.bankCode = bank[0];
			n.bankName = bank[1];
			return billRef(bill(u, "bind", 0, n).ref);
		}
		if (call.equals("recharge-request")) {
			if (c == null || !c.id.equals(p.get("CardId")))
				return error("2002", "银行卡未绑定");
			long amount = cents(p.get("Amount"));
			if (amount <= 0 || amount > CARD_LIMIT)
				return error("3000", "金额错误");
			return billRef(bill(u, "recharge", amount, c).ref);
		}
		if (call.equals("change-device-request"))
			return ok(obj("BillRef", bill(u, "device:" + device, 0, c).ref, "TelSuffix",
					c == null ? "" : c.phone.substring(Math.max(0, c.phone.length() - 4))));
		if (call.equals("bindcard-verify") || call.equals("recharge-verify") || call.equals("change-device-verify")) {
			Bill b = bills.get(p.get("BillRef"));
			String kind = call.equals("bindcard-verify") ? "bind" : call.equals("recharge-verify") ? "recharge" : "device:";
			if (b == null || !b.user.equals(u.id) || !b.kind.startsWith(kind) || b.verified)
				return error("2003", "订单不存在");
			if (!b.sms.equals(p.get("Captcha")))
				return error("2004", "验证码错误");
			if (call.equals("recharge-verify") && !b.paid)
				return error("3011", "银行卡扣款未成功");
			b.verified = true;
			if (call.equals("change-device-verify"))
				u.devices.add(b.kind.substring("device:".length()));
			if (call.equals("bindcard-verify")) {
				b.card.id = newRef();
				u.card = b.card;
				b.sms = newRef();
			}
			return billRef(call.equals("bindcard-verify") ? b.sms : b.ref);
		}
		if (call.equals("reset-paypwd")) {
			Bill b = null;
			for (Bill x : bills.values())
				if (x.user.equals(u.id) && x.kind.equals("bind") && x.verified && !x.used && x.sms.equals(p.get("Captcha")))
					b = x;
			String pwd = p.get("PayPwd");
			if (b == null)
				return error("2004", "验证码错误");
			if (pwd == null || !pwd.matches("\\d{6}"))
				return error("3002", "支付密码须为6位数字");
			b.used = true;
			u.payPwd = pwd;
			return billRef(b.ref);
		}
		if (call.equals("update-card-info")) {
			if (c == null || !c.id.equals(p.get("CardId")))
				return error("2002", "银行卡未绑定");
			c.province = p.get("Province");
			c.city = p.get("City");
			c.branchName = p.get("BankBranchName");
			c.branchCode = p.get("BankBranchCode");
			return billRef(c.id);
		}
		if (call.equals("withdraw")) {
			long amount = cents(p.get("Amount"));
			if (c == null || !c.id.equals(p.get("CardId")) || c.branchName.isEmpty())
				return error("2002", "银行卡信息不完整");
			if (u.payPwd.isEmpty() || !u.payPwd.equals(p.get("PayPwd")))
				return error("3003", "支付密码错误");
			if (amount <= 0 || amount > u.balance)
				return error("3010", "零钱余额不足");
			u.balance -= amount;
			u.bills.add("提现 -" + money(amount));
			return billRef(bill(u, "withdraw", amount, c).ref);
		}
		return call.startsWith("bank-") ? banks(call, p) : error("404", "no such call");
	}

	/** The bank directory, a bare array: provinces, their cities, a bank's branches in a city, a bank by its code. */
	private JSONArray banks(String call, Map<String, String> p) {
		String[][] provinces = { { "广东", "44", "广州,深圳" }, { "北京", "11", "北京" } };
		JSONArray list = new JSONArray();
		for (String[] pr : provinces) {
			if (call.equals("bank-list"))
				list.put(obj("Province", pr[0], "ProvinceNo", pr[1]));
			String[] cities = pr[2].split(",");
			for (int i = 0; i < cities.length; i++) {
				if (call.equals("bank-cities") && pr[0].equals(p.get("Province")))
					list.put(obj("City", cities[i], "CityNo", pr[1] + "0" + (i + 1)));
				if (call.equals("bank-branches") && pr[0].equals(p.get("Province")) && cities[i].equals(p.get("City")))
					for (String branch : new String[] { "营业部", "城东支行" })
						list.put(obj("BranchName", bankName(p.get("BankName")) + "股份有限公司" + cities[i] + branch,
								"BranchCode", pr[1] + i + branch.hashCode() % 1000));
			}
		}
		if (call.equals("bank-detail") && bankName(p.get("BankCode")) != null)
			list.put(obj("BankName", bankName(p.get("BankCode")), "BankCode", p.get("BankCode")));
		return list;
	}

	private static final String[][] BANKS = { { "ICBC", "中国工商银行", "6222" }, { "CCB", "中国建设银行", "6227" }, { "ABC", "中国农业银行", "6228" },
			{ "BOC", "中国银行", "6217" } };

	private static String[] bank(String cardNo) {
		for (String[] b : BANKS)
			if (cardNo != null && cardNo.startsWith(b[2]))
				return b;
		return null;
	}

	private static String bankName(String codeOrName) {
		for (String[] b : BANKS)
			if (b[0].equals(codeOrName) || b[1].equals(codeOrName))
				return b[1];
		return codeOrName;
	}

	private JSONObject send(Map<String, String> p, User u, String device) {
		String id = p.get("ID");
		if (packets.containsKey(id) && packets.get(id).sender.equals(u.id))
			return ok(obj("ID", id));
		if (!newIds.contains(id))
			return error("3012", "红包不存在");
		if (!u.devices.contains(device))
			return error("101", "新设备需要短信验证");
		if (!u.payPwd.isEmpty() && !u.payPwd.equals(p.get("PayPwd")))
			return error("3003", "支付密码错误");
		Packet k = new Packet();
		k.amount = cents(p.get("Amount"));
		k.recipient = p.get("Recipient");
		k.count = k.recipient != null ? 1 : Integer.parseInt(p.get("Count"));
		k.type = k.recipient != null ? "" : p.get("Type");
		if (k.count < 1 || k.amount < k.count || k.amount > SINGLE_LIMIT * k.count)
			return error("3000", "金额错误");
		if (u.payPwd.isEmpty() && k.amount > NO_PWD_LIMIT)
			return error("3003", "请先设置支付密码");
		String billRef = p.get("BillRef");
		if (billRef == null || billRef.isEmpty()) {
			if (k.amount > u.balance)
				return error("3010", "零钱余额不足");
			u.balance -= k.amount;
		} else {
			Bill b = bills.get(billRef);
			if (b == null || !b.user.equals(u.id) || !b.kind.equals("recharge") || !b.paid || !b.verified || b.used || b.amount < k.amount)
				return error("3011", "银行卡扣款未成功");
			b.used = true;
			u.balance += b.amount - k.amount;
		}
		newIds.remove(id);
		k.id = id;
		k.sender = u.id;
		k.nickname = p.get("Nickname");
		k.avatar = p.get("Avatar");
		k.message = p.get("Message");
		k.created = System.currentTimeMillis();
		packets.put(id, k);
		packetOrder.add(k);
		u.bills.add("发红包 -" + money(k.amount));
		return ok(obj("ID", id));
	}

	private JSONObject receive(Map<String, String> p, User u) {
		Packet k = packets.get(p.get("ID"));
		if (k == null)
			return error("3012", "红包不存在");
		for (Share s : k.shares)
			if (s.user.equals(u.id))
				return ok(detail(k, u, 0, 20));
		if (k.recipient != null && !k.recipient.equals(u.id))
			return error("3015", "这个红包不是发给你的");
		if (k.shares.size() >= k.count)
			return error("3013", "红包已被抢完");
		long taken = 0;
		for (Share s : k.shares)
			taken += s.amount;
		long left = k.amount - taken;
		int rest = k.count - k.shares.size();
		Share s = new Share();
		if (rest == 1)
			s.amount = left;
		else if ("rand".equals(k.type))
			s.amount = Math.min(left - (rest - 1), 1 + (long) (random.nextDouble() * (2 * left / rest - 1)));
		else
			s.amount = k.amount / k.count;
		s.user = u.id;
		s.nickname = p.get("Nickname");
		s.avatar = p.get("Avatar");
		s.time = System.currentTimeMillis();
		k.shares.add(s);
		u.balance += s.amount;
		u.bills.add("收红包 +" + money(s.amount));
		return ok(detail(k, u, 0, 20));
	}

	private static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	private JSONObject detail(Packet k, User u, int offset, int length) {
		long taken = 0, best = 0;
		String mine = "", myDate = "";
		for (Share s : k.shares) {
			taken += s.amount;
			best = Math.max(best, s.amount);
			if (s.user.equals(u.id)) {
				mine = money(s.amount);
				myDate = date(s.time);
			}
		}
		boolean out = k.shares.size() >= k.count;
		JSONArray list = new JSONArray();
		for (int i = offset; i < Math.min(k.shares.size(), offset + length); i++) {
			Share s = k.shares.get(i);
			list.put(obj("Recipient", s.user, "Nickname", s.nickname, "Avatar", s.avatar, "Money", money(s.amount), "DateTime", date(s.time),
					"IsBest", out && k.count > 1 && "rand".equals(k.type) && s.amount == best));
		}
		return obj("ID", k.id, "SenderId", k.sender, "SenderNickname", k.nickname, "SenderAvatar", k.avatar, "Message", k.message,
				"Amount", money(k.amount), "TakenAmount", money(taken), "Count", k.count, "TakenCount", k.shares.size(), "Type", k.type,
				"MyAmount", mine, "MyDateTime", myDate, "Status", out ? 1 : 0, "TimeLength", out ? String.valueOf((k.shares.get(k.count - 1).time - k.created) / 1000) : "",
				"Offset", offset, "Length", list.length(), "List", list);
	}

	/** A page of the packets a user sent, or of the shares a user received, newest first. */
	private JSONObject records(User u, boolean sent, int offset, int length) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		long total = 0;
		for (Packet k : packetOrder) {
			if (sent && k.sender.equals(u.id)) {
				total += k.amount;
				all.add(obj("Type", k.type, "Money", money(k.amount), "DateTime", date(k.created), "TotalCount", k.count,
						"TakenCount", k.shares.size(), "ProductName", k.message));
			}
			for (Share s : k.shares)
				if (!sent && s.user.equals(u.id)) {
					total += s.amount;
					all.add(obj("Type", k.type, "Money", money(s.amount), "DateTime", date(s.time), "TotalCount", k.count,
							"TakenCount", k.shares.size(), "ProductName", k.nickname));
				}
		}
		Collections.reverse(all);
		JSONArray list = new JSONArray();
		for (int i = offset; i < Math.min(all.size(), offset + length); i++)
			list.put(all.get(i));
		return obj("Offset", offset, "Length", list.length(), "RedpacketCount", all.size(), "TotalAmount", money(total), "List", list);
	}

	/** The wallet's web pages: FAQ, the user's change bills and the two agreements. */
	private synchronized String page(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		String body;
		if (path.equals("/app/bills")) {
			String userId = tokens.get(ex.getRequestHeaders().getFirst("x-auth-token"));
			body = "<h1>零钱明细</h1>";
			if (userId == null)
				body += "<p>请重新登录</p>";
			else
				for (String line : user(userId).bills)
					body += "<p>" + line + "</p>";
		} else if (path.equals("/app/qa")) {
			body = "<h1>常见问题</h1><p>红包金额来自零钱或绑定的银行卡。</p>";
		} else if (path.equals("/app/register/agreement")) {
			body = "<h1>用户服务协议</h1>";
		} else if (path.equals("/app/insurance/agreement")) {
			body = "<h1>资金安全保障协议</h1>";
		} else {
			body = "<h1>404</h1>";
		}
		return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}
}
