package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.chatuidemo.parse.UserProfileManager;

/** 聊天的全局帮助类 */
public class DemoHelper {
	private static DemoHelper instance;

	private String username;
	private UserProfileManager userProManager;
	private boolean isGroupAndContactListenerRegisted;

	public synchronized static DemoHelper getInstance() {
		if (instance == null)
			instance = new DemoHelper();
		return instance;
	}

	public void init(Context context) {
		userProManager = new UserProfileManager();
	}

	public void setCurrentUserName(String username) {
		this.username = username;
	}

	public String getCurrentUsernName() {
		return username;
	}

	/** 注册群组和联系人监听（只注册一次） */
	public void registerGroupAndContactListener() {
		isGroupAndContactListenerRegisted = true;
	}

	public UserProfileManager getUserProfileManager() {
		if (userProManager == null)
			userProManager = new UserProfileManager();
		return userProManager;
	}
}
