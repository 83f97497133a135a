/*
 * Keeps the logged-in user's nickname and avatar in memory only. Both are null until set, and
 * DemoHelper reads them to build that user's EaseUser.
 */
package com.easemob.chatuidemo.parse;

/** 当前用户的昵称和头像 */
public class UserProfileManager {
	private String nick;
	private String avatar;

	public void setCurrentUserNick(String nickname) {
		nick = nickname;
	}

	public String getCurrentUserNick() {
		return nick;
	}

	public void setCurrentUserAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCurrentUserAvatar() {
		return avatar;
	}
}
