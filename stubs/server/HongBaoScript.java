// Stand-in for the backend's /api/hongbao.php (the app's own red packets: send from the balance, take, details).
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Backend.User;

/**
 * hongbao.php: act fa (uid, tradepwd, money, num, note, type "1" for equal shares, else random ones) pays the packet
 * from the balance and answers its id as data; act list (uid, id) answers the header and the takers, and a user other
 * than the sender who opens it takes the next share into the balance while any is left.
 */
public class HongBaoScript implements Backend.Script {
	public static class Packet {
		public String id, uid, money, num, note, createtime;
		/** the shares in yuan, taken in order */
		public final List<BigDecimal> shares = new ArrayList<BigDecimal>();
		/** each taker's {user id, share, time}, in the order taken */
		public final List<String[]> taken = new ArrayList<String[]>();
	}

	private final Backend b;
	private final Random random = new Random();
	public final Map<String, Packet> packets = new ConcurrentHashMap<String, Packet>();
	private int nextId = 1;

	public HongBaoScript(Backend backend) {
		b = backend;
	}

	private static JSONObject fail(String info) throws Exception {
		return new JSONObject().put("err_code", "0").put("info", info);
	}

	@Override
	public JSONObject run(String act, Map<String, String> p) throws Exception {
		User me = b.users.get(String.valueOf(p.get("uid")));
		if (me == null)
			return fail("请先登录");
		if ("fa".equals(act))
			return fa(me, p);
		if (!"list".equals(act))
			return null;
		Packet k = packets.get(String.valueOf(p.get("id")));
		if (k == null)
			return fail("红包不存在");
		String got = "0";
		synchronized (b.wallet) {
			for (String[] t : k.taken)
				if (t[0].equals(me.user_id))
					got = t[1];
			if ("0".equals(got) && !me.user_id.equals(k.uid) && k.taken.size() < k.shares.size()) {
				BigDecimal share = k.shares.get(k.taken.size());
				me.amount = new BigDecimal(me.amount).add(share).toPlainString();
				got = share.toPlainString();
				k.taken.add(new String[] { me.user_id, got, String.valueOf(System.currentTimeMillis() / 1000) });
			}
		}
		User from = b.users.get(k.uid);
		JSONObject top = new JSONObject().put("fabaoavatar", from.avatar).put("fabaouser", from.nickname)
				.put("note", k.note).put("getmoney", got).put("num", k.num).put("amount", k.money);
		JSONArray list = new JSONArray();
		for (String[] t : k.taken) {
			User u = b.users.get(t[0]);
			list.put(new JSONObject().put("avatar", u.avatar).put("cname", u.nickname).put("createtime", t[2])
					.put("money", t[1]));
		}
		return new JSONObject().put("err_code", "1").put("data",
				new JSONObject().put("topinfo", new JSONArray().put(top)).put("list", list));
	}

	private JSONObject fa(User me, Map<String, String> p) throws Exception {
		int num;
		try {
			num = Integer.parseInt(String.valueOf(p.get("num")).trim());
		} catch (NumberFormatException e) {
			num = 0;
		}
		if (num < 1)
			return fail("请输入红包个数");
		BigDecimal money = Wallet.money(p.get("money"));
		if (money != null && money.movePointRight(2).intValue() < num)
			return fail("每个红包至少0.01元");
		String refused = b.wallet.spend(me, p.get("tradepwd"), money);
		if (refused != null)
			return fail(refused);
		Packet k = new Packet();
		synchronized (this) {
			k.id = String.valueOf(nextId++);
		}
		k.uid = me.user_id;
		k.money = money.toPlainString();
		k.num = String.valueOf(num);
		k.note = p.get("note") == null ? "" : p.get("note");
		k.createtime = String.valueOf(System.currentTimeMillis() / 1000);
		// in cents: equal shares (the first ones take the odd cents), or random shares of at least a cent each
		int left = money.movePointRight(2).intValue();
		for (int i = num; i > 0; i--) {
			int cents = i == 1 ? left : "1".equals(p.get("type")) ? (left + i - 1) / i : 1 + random.nextInt(2 * left / i - 1);
			k.shares.add(new BigDecimal(cents).movePointLeft(2));
			left -= cents;
		}
		packets.put(k.id, k);
		return new JSONObject().put("err_code", "1").put("data", k.id);
	}
}
