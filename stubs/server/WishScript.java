// Stand-in for the backend's /api/w_xuyuan.php (the wishing tree: make a wish, pick someone's wish, list them).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Backend.User;

/** w_xuyuan.php: act add (content), jian (a random wish of another user), list (all, newest first). */
public class WishScript implements Backend.Script {
	public static class Wish {
		public String uid, content, createtime;
	}

	private final Backend b;
	private final Random random = new Random();
	public final List<Wish> wishes = new CopyOnWriteArrayList<Wish>();

	public WishScript(Backend backend) {
		b = backend;
	}

	@Override
	public JSONObject run(String act, Map<String, String> p) throws Exception {
		User me = b.users.get(String.valueOf(p.get("uid")));
		if (me == null)
			return Backend.fail("info", "请先登录").put("err_code", "0");
		switch (act) {
		case "add":
			String content = p.get("content") == null ? "" : p.get("content").trim();
			if (content.isEmpty())
				return Backend.fail("info", "请写下您的愿望");
			Wish w = new Wish();
			w.uid = me.user_id;
			w.content = content;
			w.createtime = String.valueOf(System.currentTimeMillis() / 1000);
			wishes.add(w);
			return Backend.ok("info", "许愿成功");
		case "jian":
			List<Wish> others = new ArrayList<Wish>();
			for (Wish o : wishes)
				if (!o.uid.equals(me.user_id))
					others.add(o);
			if (others.isEmpty())
				return Backend.fail("info", "树上还没有别人的愿望");
			return Backend.ok("data", json(others.get(random.nextInt(others.size()))));
		case "list":
			JSONArray data = new JSONArray();
			for (int i = wishes.size() - 1; i >= 0; i--)
				data.put(json(wishes.get(i)));
			return new JSONObject().put("err_code", "1").put("pageTotal", wishes.size()).put("data", data);
		default:
			return null;
		}
	}

	private JSONObject json(Wish w) throws Exception {
		User u = b.users.get(w.uid);
		return new JSONObject().put("avatar", u.avatar).put("cname", u.nickname).put("content", w.content)
				.put("createtime", w.createtime).put("hxid", u.huanxin_id);
	}
}
