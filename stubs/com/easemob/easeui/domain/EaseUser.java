// Stand-in for EaseUI's user, with the app's own fields (member group id, personal signature).
package com.easemob.easeui.domain;

public class EaseUser {
	private final String username;
	private String nick;
	private String avatar;
	private String isHuiYuan;
	private String geXingQianMing;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** the nickname, or the user name while there is none */
	public String getNick() {
		return nick == null || nick.isEmpty() ? username : nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIsHuiYuan() {
		return isHuiYuan;
	}

	public void setIsHuiYuan(String groupid) {
		isHuiYuan = groupid;
	}

	public String getGeXingQianMing() {
		return geXingQianMing;
	}

	public void setGeXingQianMing(String sign) {
		geXingQianMing = sign;
	}
}
