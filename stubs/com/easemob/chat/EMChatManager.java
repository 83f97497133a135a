// Stand-in for the IM SDK's chat manager: an in-process IM that keeps accounts and the signed-in user in memory.
package com.easemob.chat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.easemob.EMCallBack;

public class EMChatManager {
	public static final int USER_NOT_FOUND = 204;
	public static final int INVALID_PASSWORD = 202;

	private static EMChatManager instance;

	/** account name -> password (accounts are created by the app's server, see createAccountOnServer) */
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private volatile String currentUser;
	private volatile String accessToken;

	public static synchronized EMChatManager getInstance() {
		if (instance == null)
			instance = new EMChatManager();
		return instance;
	}

	/** Registers an account, as the app's server does when a user registers. */
	public void createAccountOnServer(String username, String password) {
		accounts.put(username, password);
	}

	/** Signs in on a worker thread, like the SDK; the callback runs there. */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String known = username == null ? null : accounts.get(username);
				if (known == null) {
					callback.onError(USER_NOT_FOUND, "user not found");
				} else if (!known.equals(password)) {
					callback.onError(INVALID_PASSWORD, "invalid password");
				} else {
					accessToken = UUID.randomUUID().toString();
					currentUser = username;
					callback.onSuccess();
				}
			}
		}).start();
	}

	public void logout() {
		currentUser = null;
		accessToken = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Conversations live in this process's memory: there is nothing to load from disk. */
	public void loadAllConversations() {
	}
}
