// Stand-in for the sharing SDK's entry point (sign-in stand-in): no account signs in unless a test sets one.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	private static Context context;
	/** platform name -> {user id, user name, user icon} of the account that signs in there */
	static final Map<String, String[]> accounts = new HashMap<String, String[]>();

	public static void initSDK(Context ctx) {
		context = ctx;
	}

	public static Platform getPlatform(String name) {
		if (SinaWeibo.NAME.equals(name))
			return new SinaWeibo(context);
		if (QQ.NAME.equals(name))
			return new QQ(context);
		if (Wechat.NAME.equals(name))
			return new Wechat(context);
		return null;
	}

	/** The account that the platform {@code name} signs in (null: nobody signs in). Only tests call this. */
	public static synchronized void setAccount(String name, String userId, String userName, String userIcon) {
		if (userId == null)
			accounts.remove(name);
		else
			accounts.put(name, new String[] { userId, userName, userIcon });
	}

	/** The account signed in on the device's app of platform {@code name}, or null. */
	public static synchronized String[] account(String name) {
		return accounts.get(name);
	}
}
