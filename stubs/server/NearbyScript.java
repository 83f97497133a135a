// Stand-in for the backend's /api/fujin.php (people nearby: keeps each caller's position, lists the others nearest first).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Backend.User;

/** fujin.php: uid, lat, lon, page, tpagesize: {"code":"1","data":{"data":[...],"pageTotal":n}} */
public class NearbyScript implements Backend.Script {
	private final Backend b;
	/** user_id -> {latitude, longitude} last posted */
	public final Map<String, double[]> where = new ConcurrentHashMap<String, double[]>();

	public NearbyScript(Backend backend) {
		b = backend;
	}

	@Override
	public JSONObject run(String act, Map<String, String> p) throws Exception {
		User me = b.users.get(String.valueOf(p.get("uid")));
		if (me == null)
			return Backend.fail("info", "请先登录");
		final double[] here;
		try {
			here = new double[] { Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon")) };
		} catch (RuntimeException e) {
			return Backend.fail("info", "位置不正确");
		}
		where.put(me.user_id, here);
		List<String> others = new ArrayList<String>(where.keySet());
		others.remove(me.user_id);
		Collections.sort(others, new Comparator<String>() {
			@Override
			public int compare(String a, String c) {
				return Double.compare(km(here, where.get(a)), km(here, where.get(c)));
			}
		});
		int size = Integer.parseInt(p.get("tpagesize")), from = (Integer.parseInt(p.get("page")) - 1) * size;
		JSONArray data = new JSONArray();
		for (String id : others.subList(Math.min(from, others.size()), Math.min(from + size, others.size()))) {
			User u = b.users.get(id);
			data.put(new JSONObject().put("avatar", u.avatar).put("nickname", u.nickname).put("address", u.address)
					.put("sex", "男".equals(u.sex) ? "1" : "女".equals(u.sex) ? "0" : "").put("huanxin_id", u.huanxin_id));
		}
		return Backend.ok("data", new JSONObject().put("data", data).put("pageTotal", others.size()));
	}

	/** great-circle distance in km */
	static double km(double[] a, double[] c) {
		double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(c[0]), dLon = Math.toRadians(c[1] - a[1]);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}
}
