// Stand-in for the app's backend (the PHP scripts under /api/ on every app host): users and the rest kept in memory.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.easemob.chat.EMChatManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Routes {@code /api/<script>} to the {@link Script} registered for it in {@link #Backend()} and serves the stored
 * files (uploads) on any other path. Every request of any host reaches it ({@link #up()} routes host null).
 */
public class Backend implements HttpHandler {
	/** One PHP script: answers one request from its fields ({@code act} among them) with the JSON that the app reads. */
	public interface Script {
		JSONObject run(String act, Map<String, String> p) throws Exception;
	}

	/** A registered user; the field names are the JSON keys of the user object that the app reads. */
	public static class User {
		public String user_id, huanxin_id, phone = "", password = "", nickname = "", avatar = "", sex = "男",
				age = "", address = "", sign = "", ewmpic = "", groupid = "1", has_tradepwd = "0", tradepwd = "";
		/** wallet balance in yuan, "0.00" form */
		public String amount = "0.00";
		public String wb_openid = "", qq_openid = "", wx_openid = "";

		public JSONObject json() throws Exception {
			JSONObject o = new JSONObject();
			for (String k : new String[] { "user_id", "huanxin_id", "phone", "nickname", "avatar", "sex", "age",
					"address", "sign", "ewmpic", "groupid", "has_tradepwd", "amount" })
				o.put(k, getClass().getField(k).get(this));
			return o;
		}
	}

	private static Backend running;

	/** user_id -> user */
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	/** the SMS gateway stand-in's outbox: phone -> the last verification code sent to it */
	public final Map<String, String> sms = new ConcurrentHashMap<String, String>();
	/** stored files: path without the leading "/" -> bytes */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** the user of the last successful sign-in */
	public volatile User signedIn;
	/** posts, danmu, comments and favourites */
	public final Feed feed = new Feed(this);
	/** recharge orders, withdrawals, trade passwords */
	public final Wallet wallet = new Wallet(this);
	/** the app's own red packets */
	public final HongBaoScript hongbao = new HongBaoScript(this);
	/** circle covers and the album scripts */
	public final Circle circle = new Circle(this);
	private final Map<String, Script> scripts = new ConcurrentHashMap<String, Script>();
	public final NewsScript news = new NewsScript();
	public final MusicScript music = new MusicScript(this);
	public final WishScript wishes = new WishScript(this);
	public final NearbyScript nearby = new NearbyScript(this);
	private int nextId = 10001;

	/** The scripts, registered in one place: add a line per script. */
	public Backend() {
		scripts.put("app.php", new AppScript(this));
		scripts.put("getNewsClass.php", news);
		scripts.put("music.php", music);
		scripts.put("w_xuyuan.php", wishes);
		scripts.put("fujin.php", nearby);
		scripts.put("worlds.php", feed.worlds);
		scripts.put("w_publish.php", feed.publish);
		scripts.put("w_zan.php", feed.zan);
		scripts.put("w_dashang.php", feed.dashang);
		scripts.put("w_danmu.php", feed.danmu);
		scripts.put("w_comment.php", feed.comment);
		scripts.put("w_collect.php", feed.collect);
		scripts.put("amount.php", wallet.amount);
		scripts.put("wxpayclass.php", wallet.wxpay);
		scripts.put("tixian.php", wallet.tixian);
		scripts.put("hongbao.php", hongbao);
		scripts.put("w_pengyou.php", circle.pengyou);
		scripts.put("w_quanpic.php", circle.quanpic);
		scripts.put("w_xiangce.php", circle.xiangce);
		scripts.put("w_deletepublish.php", circle.deletepublish);
	}

	/**
	 * Starts the stub servers (once per class loader): the red-packet server on its hosts and a fresh backend behind
	 * every other host. The start and the tests call it.
	 */
	public static synchronized Backend up() throws Exception {
		RedPacketServer.start();
		running = new Backend();
		StubServer.start().route(null, "/", running);
		StubServer.start().route(null, "/index.php", running.news);
		return running;
	}

	/** The backend that {@link #up()} brought up last. */
	public static synchronized Backend get() {
		return running;
	}

	/**
	 * Registers a user and the chat account that the app signs in with (name and password are the huanxin id), with the
	 * user's QR code picture among the stored files.
	 */
	public synchronized User register(String phone, String password, String nickname) throws Exception {
		User u = new User();
		u.user_id = u.huanxin_id = String.valueOf(nextId++);
		u.phone = phone;
		u.password = password;
		u.nickname = nickname;
		u.ewmpic = "upload/ewm/" + u.user_id + ".png";
		files.put(u.ewmpic, qrCode(u.huanxin_id));
		users.put(u.user_id, u);
		EMChatManager.getInstance().createAccountOnServer(u.huanxin_id, u.huanxin_id);
		return u;
	}

	/** A PNG of the QR code of {@code text}: its dark modules opaque black, the rest transparent (the app shows its alpha). */
	static byte[] qrCode(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < m.getWidth(); x++)
			for (int y = 0; y < m.getHeight(); y++)
				image.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	public User byPhone(String phone) {
		for (User u : users.values())
			if (!u.phone.isEmpty() && u.phone.equals(phone))
				return u;
		return null;
	}

	/** The user whose {@code field} (e.g. "qq_openid") equals {@code value}. */
	public User by(String field, String value) throws Exception {
		for (User u : users.values())
			if (value != null && value.equals(User.class.getField(field).get(u)))
				return u;
		return null;
	}

	/** {"code":"1", key: value} */
	public static JSONObject ok(String key, Object value) throws Exception {
		return new JSONObject().put("code", "1").put(key, value);
	}

	/** {"code":"0", key: message} */
	public static JSONObject fail(String key, String message) throws Exception {
		return new JSONObject().put("code", "0").put(key, message);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Script s = path.startsWith("/api/") ? scripts.get(path.substring(5)) : null;
		if (s == null) {
			byte[] f = files.get(path.substring(1));
			if (f == null)
				StubServer.reply(ex, 404, "not found");
			else
				StubServer.reply(ex, 200, "application/octet-stream", f);
			return;
		}
		Map<String, String> p = StubServer.params(ex);
		try {
			JSONObject answer = s.run(p.containsKey("act") ? p.get("act") : "", p);
			if (answer == null)
				StubServer.reply(ex, 404, "unknown act " + p.get("act"));
			else
				StubServer.reply(ex, 200, answer.toString());
		} catch (Exception e) {
			e.printStackTrace();
			StubServer.reply(ex, 500, String.valueOf(e));
		}
	}

	/** A file field of {@link StubServer#params} as bytes. */
	public static byte[] bytes(String isoText) {
		return isoText.getBytes(StandardCharsets.ISO_8859_1);
	}
}
