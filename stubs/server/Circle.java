// Stand-in for the backend's circle and album scripts (w_pengyou, w_quanpic, w_xiangce, w_deletepublish) over the feed's posts.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.easemob.chat.EMContactManager;

import server.Backend.User;
import server.Feed.Post;

/** The friends' circle, its covers and the albums, on the posts that {@link Feed} keeps. */
public class Circle {
	private final Backend b;
	private final Feed feed;
	/** user_id -> stored path of the user's circle cover */
	public final Map<String, String> covers = new ConcurrentHashMap<String, String>();
	private int nextCover = 1;

	public Circle(Backend backend) {
		b = backend;
		feed = backend.feed;
	}

	private String cover(User u) {
		String path = u == null ? null : covers.get(u.user_id);
		return path == null ? "" : path;
	}

	/** The posts of wtype (any when null) by the users uids, newest first, as a page. */
	private JSONObject posts(String wtype, Set<String> uids, Map<String, String> p) throws Exception {
		synchronized (feed) {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Post post : feed.posts)
				if ((wtype == null || wtype.equals(post.wtype)) && uids.contains(post.uid))
					items.add(feed.json(post));
			return Feed.page(items, p);
		}
	}

	/** w_pengyou.php: the circle posts (wtype "1") of huanxin_id and of the contacts the IM keeps for it, with its cover. */
	public final Backend.Script pengyou = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			User u = b.by("huanxin_id", p.get("huanxin_id"));
			if (u == null)
				return new JSONObject().put("err_code", "0").put("data", "用户不存在").put("quanpic", "");
			Set<String> uids = new HashSet<String>(Collections.singleton(u.user_id));
			Set<String> contacts = EMContactManager.getInstance().contacts.get(u.huanxin_id);
			for (String contact : contacts == null ? Collections.<String> emptySet() : contacts) {
				User friend = b.by("huanxin_id", contact);
				if (friend != null)
					uids.add(friend.user_id);
			}
			return posts("1", uids, p).put("quanpic", cover(u));
		}
	};

	/** w_quanpic.php: uid's new circle cover, the file upfile; answers its stored path. */
	public final Backend.Script quanpic = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			User u = b.users.get(String.valueOf(p.get("uid")));
			if (u == null || p.get("upfile") == null)
				return Backend.fail("info", "上传失败");
			String path;
			synchronized (this) {
				path = "upload/quanpic/" + u.user_id + "_" + nextCover++ + ".png";
			}
			b.files.put(path, Backend.bytes(p.get("upfile")));
			covers.put(u.user_id, path);
			return Backend.ok("data", path);
		}
	};

	/** w_xiangce.php: the album of huanxin_id (all of that user's posts), with the user's cover. */
	public final Backend.Script xiangce = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			User u = b.by("huanxin_id", p.get("huanxin_id"));
			if (u == null)
				return new JSONObject().put("err_code", "0").put("info", "用户不存在").put("err_msg", "用户不存在")
						.put("quanpic", "");
			return posts(null, Collections.singleton(u.user_id), p).put("quanpic", cover(u));
		}
	};

	/** w_deletepublish.php: deletes post id with its pictures. */
	public final Backend.Script deletepublish = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			synchronized (feed) {
				Post post = feed.post(String.valueOf(p.get("id")));
				if (post == null)
					return Backend.fail("info", "动态不存在");
				feed.posts.remove(post);
				for (String pic : post.pics)
					b.files.remove(pic);
				return Backend.ok("info", "删除成功");
			}
		}
	};
}
