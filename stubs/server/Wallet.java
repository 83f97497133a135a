// Stand-in for the backend's wallet scripts (amount.php, wxpayclass.php, tixian.php): balances, recharge orders, withdrawals, trade password, VIP.
package server;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Backend.User;

/**
 * Money is a billing service: a recharge order stays unpaid (the payment providers never notify here), so a balance
 * only grows through {@link #credit}, which a test calls as the provider's notify would. Spending checks the trade
 * password and the balance.
 */
public class Wallet {
	/** A recharge order (paid once credited) or a withdrawal (status "0" applied, "1" paid out). */
	public static class Record {
		public String sn, uid, money, createtime, status = "0";
		public boolean paid;

		JSONObject json() throws Exception {
			return new JSONObject().put("createtime", createtime).put("money", money).put("status", status);
		}
	}

	private final Backend b;
	public final List<Record> orders = new ArrayList<Record>();
	public final List<Record> withdrawals = new ArrayList<Record>();
	private int nextSn = 1;

	public Wallet(Backend backend) {
		b = backend;
	}

	private synchronized Record record(List<Record> list, String uid, BigDecimal money) {
		Record r = new Record();
		r.sn = String.format("%014d", nextSn++);
		r.uid = uid;
		r.money = money.toPlainString();
		r.createtime = String.valueOf(System.currentTimeMillis() / 1000);
		list.add(r);
		return r;
	}

	/** The payment provider's notify: a paid recharge of {@code money} yuan for user {@code u}. */
	public synchronized Record credit(User u, String money) {
		BigDecimal m = new BigDecimal(money).setScale(2);
		Record r = record(orders, u.user_id, m);
		r.paid = true;
		r.status = "1";
		u.amount = new BigDecimal(u.amount).add(m).toPlainString();
		return r;
	}

	static BigDecimal money(String s) {
		try {
			BigDecimal m = new BigDecimal(s).setScale(2, BigDecimal.ROUND_DOWN);
			return m.signum() > 0 ? m : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Takes {@code money} from the balance: null when done, else the reason. */
	synchronized String spend(User u, String tradepwd, BigDecimal money) {
		if (!"1".equals(u.has_tradepwd))
			return "请先设置支付密码";
		if (!u.tradepwd.equals(tradepwd))
			return "支付密码错误";
		if (money == null)
			return "请输入正确的金额";
		BigDecimal balance = new BigDecimal(u.amount);
		if (balance.compareTo(money) < 0)
			return "余额不足";
		u.amount = balance.subtract(money).toPlainString();
		return null;
	}

	/** The user's records, newest first, page by page: err_code, pageTotal (the record count), data. */
	private synchronized JSONObject list(List<Record> all, Map<String, String> p, boolean paidOnly) throws Exception {
		List<Record> mine = new ArrayList<Record>();
		for (Record r : all)
			if (r.uid.equals(p.get("uid")) && (r.paid || !paidOnly))
				mine.add(0, r);
		int size = Integer.parseInt(p.get("tpagesize")), page = Integer.parseInt(p.get("page"));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, mine.size()); i++)
			data.put(mine.get(i).json());
		return new JSONObject().put("err_code", "1").put("pageTotal", mine.size()).put("data", data);
	}

	private static boolean sixDigits(String s) {
		return s != null && s.matches("\\d{6}");
	}

	/** amount.php: add, list, set_tradepwd, modify_tradepwd, beingvip. */
	public final Backend.Script amount = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			User u = b.users.get(String.valueOf(p.get("uid")));
			if (u == null)
				return Backend.fail("info", "用户不存在");
			switch (act) {
			case "add": {
				BigDecimal m = money(p.get("money"));
				if (m == null)
					return Backend.fail("info", "请输入正确的金额");
				return Backend.ok("data", new JSONObject().put("sn", record(orders, u.user_id, m).sn));
			}
			case "list":
				return list(orders, p, true);
			case "set_tradepwd":
				if ("1".equals(u.has_tradepwd))
					return Backend.fail("info", "已设置支付密码");
				if (!sixDigits(p.get("tradepwd")))
					return Backend.fail("info", "支付密码为6位数字");
				u.tradepwd = p.get("tradepwd");
				u.has_tradepwd = "1";
				return Backend.ok("info", "设置成功");
			case "modify_tradepwd":
				if (!"1".equals(u.has_tradepwd) || !u.tradepwd.equals(p.get("old_tradepwd")))
					return Backend.fail("info", "原支付密码错误");
				if (!sixDigits(p.get("tradepwd")))
					return Backend.fail("info", "支付密码为6位数字");
				u.tradepwd = p.get("tradepwd");
				return Backend.ok("info", "修改成功");
			case "beingvip": {
				String refused = spend(u, p.get("tradepwd"), money(p.get("money")));
				if (refused != null)
					return Backend.fail("info", refused);
				u.groupid = "4";
				return Backend.ok("info", "开通会员成功");
			}
			default:
				return null;
			}
		}
	};

	/** wxpayclass.php: an unpaid order and the signed parameters for the WeChat app. */
	public final Backend.Script wxpay = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			User u = b.users.get(String.valueOf(p.get("uid")));
			BigDecimal m = money(p.get("money"));
			if (u == null || m == null)
				return new JSONObject().put("info", "请输入正确的金额");
			JSONObject o = new JSONObject().put("appid", "wx0000000000000000").put("partnerid", "0000000000")
					.put("prepayid", record(orders, u.user_id, m).sn).put("package", "Sign=WXPay")
					.put("noncestr", Long.toHexString(System.nanoTime()))
					.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder s = new StringBuilder();
			for (String k : new String[] { "appid", "noncestr", "package", "partnerid", "prepayid", "timestamp" })
				s.append(k).append('=').append(o.getString(k)).append('&');
			StringBuilder sign = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.append("key=00000000000000000000000000000000").toString().getBytes("UTF-8")))
				sign.append(String.format("%02X", x));
			return o.put("sign", sign.toString());
		}
	};

	/** tixian.php: tixian (to an Alipay account, from the balance) and list. */
	public final Backend.Script tixian = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			User u = b.users.get(String.valueOf(p.get("uid")));
			if (u == null)
				return Backend.fail("info", "用户不存在");
			if ("list".equals(act))
				return list(withdrawals, p, false);
			if (!"tixian".equals(act))
				return null;
			String account = p.get("user_acount");
			if (account == null || account.trim().isEmpty())
				return Backend.fail("info", "请输入支付宝账号");
			BigDecimal m = money(p.get("money"));
			String refused = spend(u, p.get("tradepwd"), m);
			if (refused != null)
				return Backend.fail("info", refused);
			record(withdrawals, u.user_id, m);
			return Backend.ok("info", "提现申请已提交");
		}
	};
}
