// Stand-in for the backend's feed scripts (worlds, w_publish, w_zan, w_dashang, w_danmu, w_comment, w_collect): posts, danmu, comments and favourites kept in memory.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import server.Backend.User;

/** The posts of the world feed and the friends' circle, with what hangs on them; one {@link Backend.Script} per PHP file. */
public class Feed {
	public static class Post {
		public String id, uid, wtype, title, createtime;
		/** stored file paths of the pictures */
		public final List<String> pics = new ArrayList<String>();
		/** the picture field's text as answered instead of the pictures, when set */
		public String picarr;
		/** user ids that liked it */
		public final Set<String> zans = new HashSet<String>();
		/** newest first */
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	public static class Comment {
		public String uid, content, createtime;
	}

	public static class DanMu {
		public String id, uid, content, createtime;
	}

	private final Backend b;
	/** newest first */
	public final List<Post> posts = new ArrayList<Post>();
	/** stored file paths of the world feed's banner pictures */
	public final List<String> banners = new ArrayList<String>();
	public final List<DanMu> danmus = new ArrayList<DanMu>();
	/** "uid/post id" of every favourite */
	public final Set<String> collects = new HashSet<String>();
	private int nextId = 1;

	public Feed(Backend backend) {
		b = backend;
	}

	public synchronized Post post(String id) {
		for (Post p : posts)
			if (p.id.equals(id))
				return p;
		return null;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return otherwise;
		}
	}

	private JSONObject author(JSONObject o, String uid) throws Exception {
		User u = b.users.get(uid);
		return o.put("uid", uid).put("avatar", u == null ? "" : u.avatar).put("cname", u == null ? "" : u.nickname);
	}

	/** A post under the keys that ShiJieDongTaiItemEntity reads. */
	public synchronized JSONObject json(Post p) throws Exception {
		JSONArray pics = new JSONArray();
		for (String url : p.pics)
			pics.put(new JSONObject().put("url", url));
		return author(new JSONObject(), p.uid).put("id", p.id).put("createtime", p.createtime).put("title", p.title)
				.put("zan", String.valueOf(p.zans.size())).put("c_count", String.valueOf(p.comments.size()))
				.put("picarr", p.picarr != null ? p.picarr : pics);
	}

	/** err_code "1", pageTotal (the number of items) and data (the items of page "page" of "tpagesize"). */
	public static JSONObject page(List<JSONObject> items, Map<String, String> p) throws Exception {
		int size = Math.max(1, number(p.get("tpagesize"), 10));
		int from = (Math.max(1, number(p.get("page"), 1)) - 1) * size;
		JSONArray data = new JSONArray();
		for (int i = from; i < items.size() && i < from + size; i++)
			data.put(items.get(i));
		return new JSONObject().put("err_code", "1").put("pageTotal", items.size()).put("data", data);
	}

	private static JSONObject failed(String key, String message) throws Exception {
		return new JSONObject().put("err_code", "0").put(key, message);
	}

	/** worlds.php: the world feed (wtype "0"), newest first, with the banner. */
	public final Backend.Script worlds = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			synchronized (Feed.this) {
				List<JSONObject> items = new ArrayList<JSONObject>();
				for (Post post : posts)
					if ("0".equals(post.wtype))
						items.add(json(post));
				JSONArray banner = new JSONArray();
				for (String url : banners)
					banner.put(new JSONObject().put("url", url));
				return page(items, p).put("banner", banner);
			}
		}
	};

	/** w_publish.php: uid, title, wtype, num and the pictures upfile0..upfile{num-1}. */
	public final Backend.Script publish = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			synchronized (Feed.this) {
				String title = p.containsKey("title") ? p.get("title").trim() : "";
				int num = number(p.get("num"), 0);
				if (b.users.get(p.get("uid")) == null)
					return Backend.fail("info", "用户不存在");
				if (title.isEmpty() && num == 0)
					return Backend.fail("info", "请输入要发布的内容");
				Post post = new Post();
				post.id = String.valueOf(nextId++);
				post.uid = p.get("uid");
				post.wtype = "1".equals(p.get("wtype")) ? "1" : "0";
				post.title = title;
				post.createtime = now();
				for (int i = 0; i < num; i++) {
					String file = p.get("upfile" + i);
					if (file == null)
						return Backend.fail("info", "图片上传失败");
					String path = "upload/feed/" + post.id + "_" + i + ".jpg";
					b.files.put(path, Backend.bytes(file));
					post.pics.add(path);
				}
				posts.add(0, post);
				return Backend.ok("info", "发布成功");
			}
		}
	};

	/** w_zan.php act "1": uid likes post id, once. */
	public final Backend.Script zan = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			synchronized (Feed.this) {
				Post post = post(String.valueOf(p.get("id")));
				if (post == null || b.users.get(p.get("uid")) == null)
					return failed("info", "动态不存在");
				if (!post.zans.add(p.get("uid")))
					return failed("info", "已经赞过了");
				return new JSONObject().put("err_code", "1");
			}
		}
	};

	/** w_dashang.php: uid tips the poster of post id "money" yuan from the wallet, with the trade password. */
	public final Backend.Script dashang = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			synchronized (b) {
				Post post = post(String.valueOf(p.get("id")));
				User payer = b.users.get(p.get("uid"));
				if (post == null || payer == null)
					return failed("info", "动态不存在");
				if (!"1".equals(payer.has_tradepwd))
					return failed("info", "请先设置支付密码");
				if (!payer.tradepwd.equals(p.get("tradepwd")))
					return failed("info", "支付密码错误");
				BigDecimal money;
				try {
					money = new BigDecimal(p.get("money")).setScale(2, BigDecimal.ROUND_DOWN);
				} catch (Exception e) {
					return failed("info", "请输入正确的金额");
				}
				BigDecimal balance = new BigDecimal(payer.amount);
				if (money.signum() <= 0)
					return failed("info", "请输入正确的金额");
				if (balance.compareTo(money) < 0)
					return failed("info", "余额不足");
				User author = b.users.get(post.uid);
				payer.amount = balance.subtract(money).toPlainString();
				if (author != null)
					author.amount = new BigDecimal(author.amount).add(money).setScale(2).toPlainString();
				return new JSONObject().put("err_code", "1").put("info", "打赏成功");
			}
		}
	};

	/** w_danmu.php: act "list" (all, oldest first) and "add" (uid, content). */
	public final Backend.Script danmu = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			synchronized (Feed.this) {
				if ("list".equals(act)) {
					JSONArray data = new JSONArray();
					for (DanMu d : danmus) {
						User u = b.users.get(d.uid);
						data.put(new JSONObject().put("id", d.id).put("uid", d.uid).put("content", d.content)
								.put("createtime", d.createtime).put("groupid", u == null ? "1" : u.groupid));
					}
					return new JSONObject().put("err_code", "1").put("data", data);
				}
				if (!"add".equals(act))
					return null;
				String content = p.containsKey("content") ? p.get("content").trim() : "";
				if (b.users.get(p.get("uid")) == null || content.isEmpty())
					return Backend.fail("info", "请输入弹幕内容");
				DanMu d = new DanMu();
				d.id = String.valueOf(nextId++);
				d.uid = p.get("uid");
				d.content = content;
				d.createtime = now();
				danmus.add(d);
				return Backend.ok("data", d.id);
			}
		}
	};

	/** w_comment.php: act "list" (post id, paged, newest first) and "add" (uid, id, content). */
	public final Backend.Script comment = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			synchronized (Feed.this) {
				Post post = post(String.valueOf(p.get("id")));
				if ("list".equals(act)) {
					List<JSONObject> items = new ArrayList<JSONObject>();
					if (post != null)
						for (Comment c : post.comments)
							items.add(author(new JSONObject(), c.uid).put("content", c.content).put("createtime",
									c.createtime));
					return post == null ? failed("info", "动态不存在").put("pageTotal", 0) : page(items, p);
				}
				if (!"add".equals(act))
					return null;
				String content = p.containsKey("content") ? p.get("content").trim() : "";
				if (post == null || b.users.get(p.get("uid")) == null || content.isEmpty())
					return failed("info", "评论失败");
				Comment c = new Comment();
				c.uid = p.get("uid");
				c.content = content;
				c.createtime = now();
				post.comments.add(0, c);
				return new JSONObject().put("err_code", "1");
			}
		}
	};

	/** w_collect.php: acts "collectstate", "add" and "del" of uid's favourite post id, "list" of uid's favourite posts. */
	public final Backend.Script collect = new Backend.Script() {
		@Override
		public JSONObject run(String act, Map<String, String> p) throws Exception {
			synchronized (Feed.this) {
				String key = p.get("uid") + "/" + p.get("id");
				if ("collectstate".equals(act))
					return new JSONObject().put("err_code", collects.contains(key) ? "1" : "0");
				if ("add".equals(act)) {
					if (post(String.valueOf(p.get("id"))) == null || b.users.get(p.get("uid")) == null)
						return failed("data", "动态不存在");
					return collects.add(key) ? new JSONObject().put("err_code", "1") : failed("data", "已经收藏过了");
				}
				if ("del".equals(act))
					return collects.remove(key) ? new JSONObject().put("err_code", "1") : failed("data", "没有收藏");
				if ("list".equals(act)) {
					List<JSONObject> items = new ArrayList<JSONObject>();
					for (Post post : posts)
						if (collects.contains(p.get("uid") + "/" + post.id))
							items.add(json(post));
					return page(items, p);
				}
				return null;
			}
		}
	};
}
