// Stand-in for the backend's /api/app.php (users: sign-in, registration, password recovery and change).
package server;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import server.Backend.User;

/** app.php: one method per act. */
public class AppScript implements Backend.Script {
	private final Backend b;
	private final Random random = new Random();

	public AppScript(Backend backend) {
		b = backend;
	}

	@Override
	public JSONObject run(String act, Map<String, String> p) throws Exception {
		switch (act) {
		case "login":
			return login(p);
		case "weibologin":
			return assistLogin(p, "wb_openid");
		case "qqlogin":
			return assistLogin(p, "qq_openid");
		case "weixinlogin":
			return assistLogin(p, "wx_openid");
		case "sendcode":
			return sendCode(p);
		case "register":
			return register(p);
		case "findpwd":
			return findPwd(p);
		case "modifyPwd":
			return modifyPwd(p);
		default:
			return null;
		}
	}

	/** phone, password: the user under "info", or "msg". */
	private JSONObject login(Map<String, String> p) throws Exception {
		User u = b.byPhone(String.valueOf(p.get("phone")));
		if (u == null || !u.password.equals(p.get("password")))
			return Backend.fail("msg", "手机号或密码错误");
		b.signedIn = u;
		return Backend.ok("info", u.json());
	}

	/** Third-party sign-in: the user of that open id (made on the first sign-in, with the avatar "upfile"), under "data". */
	private JSONObject assistLogin(Map<String, String> p, String idField) throws Exception {
		String openid = p.get(idField);
		if (openid == null || openid.isEmpty())
			return Backend.fail("msg", "缺少" + idField);
		User u = b.by(idField, openid);
		if (u == null) {
			u = b.register("", "", String.valueOf(p.get("username")));
			User.class.getField(idField).set(u, openid);
		}
		if (p.containsKey("upfile")) {
			u.avatar = "upload/avatar/" + u.user_id + ".jpg";
			b.files.put(u.avatar, Backend.bytes(p.get("upfile")));
		}
		b.signedIn = u;
		return Backend.ok("data", u.json());
	}

	/** phone, type ("reg" or "find"): sends a 6-digit code through the SMS stand-in. */
	private JSONObject sendCode(Map<String, String> p) throws Exception {
		String phone = String.valueOf(p.get("phone"));
		if (!phone.matches("1\\d{10}"))
			return Backend.fail("info", "手机号格式不正确");
		boolean known = b.byPhone(phone) != null;
		if ("reg".equals(p.get("type")) && known)
			return Backend.fail("info", "该手机号已注册");
		if ("find".equals(p.get("type")) && !known)
			return Backend.fail("info", "该手机号未注册");
		b.sms.put(phone, String.format("%06d", random.nextInt(1000000)));
		return Backend.ok("info", "验证码已发送");
	}

	private boolean codeMatches(Map<String, String> p) {
		String sent = b.sms.get(String.valueOf(p.get("phone")));
		return sent != null && sent.equals(p.get("code"));
	}

	/** phone, code, password, nickname */
	private JSONObject register(Map<String, String> p) throws Exception {
		if (!codeMatches(p))
			return Backend.fail("info", "验证码错误");
		synchronized (b) {
			if (b.byPhone(p.get("phone")) != null)
				return Backend.fail("info", "该手机号已注册");
			b.register(p.get("phone"), p.get("password"), p.get("nickname"));
		}
		b.sms.remove(p.get("phone"));
		return Backend.ok("info", "注册成功");
	}

	/** phone, code, password: sets the new password. */
	private JSONObject findPwd(Map<String, String> p) throws Exception {
		User u = b.byPhone(String.valueOf(p.get("phone")));
		if (u == null || !codeMatches(p))
			return Backend.fail("info", "验证码错误");
		u.password = p.get("password");
		b.sms.remove(u.phone);
		return Backend.ok("info", "密码已重置");
	}

	/** uid, oldpassword, password: changes the password of a user who knows the current one. */
	private JSONObject modifyPwd(Map<String, String> p) throws Exception {
		User u = b.users.get(String.valueOf(p.get("uid")));
		if (u == null || !u.password.equals(p.get("oldpassword")))
			return Backend.fail("info", "当前密码错误");
		u.password = p.get("password");
		return Backend.ok("info", "修改成功");
	}
}
