// Stand-in for the IM SDK's chat manager: an in-process IM that keeps accounts, the signed-in user, conversations and calls in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.easemob.EMCallBack;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	public static final int USER_NOT_FOUND = 204;
	public static final int INVALID_PASSWORD = 202;

	private static EMChatManager instance;

	/** account name -> password (accounts are created by the app's server, see createAccountOnServer) */
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private volatile String currentUser;
	private volatile String accessToken;
	/** account -> (peer -> conversation), each side keeps its own copy of a chat */
	public final Map<String, Map<String, EMConversation>> conversations = new ConcurrentHashMap<String, Map<String, EMConversation>>();
	private final List<EMCallStateChangeListener> callListeners = new ArrayList<EMCallStateChangeListener>();
	/** the call that rings now: {caller, callee}, or null (this device has no camera: a call rings until it ends) */
	private volatile String[] call;

	public static synchronized EMChatManager getInstance() {
		if (instance == null)
			instance = new EMChatManager();
		return instance;
	}

	/** Registers an account, as the app's server does when a user registers. */
	public void createAccountOnServer(String username, String password) {
		// Unlike the SDK, which fails for a name that already exists, this replaces that account's
		// password.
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

	/** Whether an account of that name exists on the IM server. */
	public boolean isAccount(String username) {
		return username != null && accounts.containsKey(username);
	}

	/** The signed-in user's conversations, by peer. */
	public Map<String, EMConversation> getAllConversations() {
		String me = currentUser;
		if (me == null)
			return new LinkedHashMap<String, EMConversation>();
		Map<String, EMConversation> mine = conversations.get(me);
		if (mine == null) {
			mine = new ConcurrentHashMap<String, EMConversation>();
			conversations.put(me, mine);
		}
		return mine;
	}

	/** The signed-in user's conversation with {@code username}, made when it does not exist yet. */
	public synchronized EMConversation getConversation(String username) {
		Map<String, EMConversation> mine = getAllConversations();
		EMConversation c = mine.get(username);
		if (c == null) {
			c = new EMConversation(username);
			mine.put(username, c);
		}
		return c;
	}

	public int getUnreadMsgsCount() {
		int n = 0;
		for (EMConversation c : getAllConversations().values())
			n += c.getUnreadMsgCount();
		return n;
	}

	/** Delivers the message to its receipt's conversation with the sender and keeps it in the sender's one. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final String me = currentUser;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (me == null || !isAccount(message.getTo())) {
					callback.onError(USER_NOT_FOUND, "user not found");
					return;
				}
				message.from = me;
				synchronized (EMChatManager.this) {
					conversation(me, message.getTo()).add(message, false);
					conversation(message.getTo(), me).add(message, true);
				}
				callback.onSuccess();
			}
		}).start();
	}

	private EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> m = conversations.get(owner);
		if (m == null) {
			m = new ConcurrentHashMap<String, EMConversation>();
			conversations.put(owner, m);
		}
		EMConversation c = m.get(peer);
		if (c == null) {
			c = new EMConversation(peer);
			m.put(peer, c);
		}
		return c;
	}

	public void addCallStateChangeListener(EMCallStateChangeListener listener) {
		synchronized (callListeners) {
			callListeners.add(listener);
		}
	}

	public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
		synchronized (callListeners) {
			callListeners.remove(listener);
		}
	}

	private void callState(CallState state, CallError error) {
		List<EMCallStateChangeListener> ls;
		synchronized (callListeners) {
			ls = new ArrayList<EMCallStateChangeListener>(callListeners);
		}
		for (EMCallStateChangeListener l : ls)
			l.onCallStateChanged(state, error);
	}

	/** Places a video call: it connects, then rings at the callee until one side ends it. */
	public void makeVideoCall(final String username) throws EaseMobException {
		if (currentUser == null)
			throw new EaseMobException("not logged in");
		if (!isAccount(username))
			throw new EaseMobException("user not found");
		if (call != null)
			throw new EaseMobException("another call is active");
		call = new String[] { currentUser, username };
		new Thread(new Runnable() {
			@Override
			public void run() {
				callState(CallState.CONNECTING, CallError.NONE);
				callState(CallState.RINGING, CallError.NONE);
			}
		}).start();
	}

	/** Answers the ringing call; this device has no camera, so the call ends with that error. */
	public void answerCall() throws EaseMobException {
		if (call == null)
			throw new EaseMobException("no call");
		call = null;
		// Unlike the SDK, answering never connects: the call ends with NO_CAMERA and this always
		// throws.
		callState(CallState.DISCONNECTED, CallError.NO_CAMERA);
		throw new EaseMobException("no camera");
	}

	public void rejectCall() {
		if (call != null) {
			call = null;
			callState(CallState.DISCONNECTED, CallError.REJECTED);
		}
	}

	public void endCall() {
		if (call != null) {
			call = null;
			callState(CallState.DISCONNECTED, CallError.HANGUP);
		}
	}

	/** Conversations live in this process's memory: there is nothing to load from disk. */
	public void loadAllConversations() {
	}
}
