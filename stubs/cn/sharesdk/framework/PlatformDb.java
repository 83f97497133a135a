// Stand-in for the sharing SDK's per-platform account store.
package cn.sharesdk.framework;

public class PlatformDb {
	String userId = "", userName = "", userIcon = "";

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
