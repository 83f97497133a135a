// Stand-in for the sharing SDK's platform: authorizes the account set with ShareSDK.setAccount, or fails.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.userId.length() > 0;
	}

	public void removeAccount(boolean removeCookie) {
		db.userId = db.userName = db.userIcon = "";
	}

	/** Single sign-on through the platform's own app: there is none here, so this changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	private void signIn(int action) {
		String[] a = ShareSDK.account(name);
		if (listener == null)
			return;
		if (a == null) {
			listener.onError(this, action, new Throwable(name + ": not signed in"));
			return;
		}
		db.userId = a[0];
		db.userName = a[1];
		db.userIcon = a[2];
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", a[0]);
		res.put("nickname", a[1]);
		listener.onComplete(this, action, res);
	}
}
