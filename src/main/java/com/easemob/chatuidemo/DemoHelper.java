/*
 * Process-wide singleton holding the chat session's contact cache, the current user's profile and
 * the sync listeners. init, called from DemoApplication, resets that state and installs a profile
 * provider so EaseUserUtils lookups come back to getUserInfo. getUserInfo serves the logged-in
 * user from UserProfileManager and everyone else from getContactList. The contact cache is loaded
 * from the per-user UserDao database and topped up with names the chat server reports.
 */
package com.easemob.chatuidemo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.parse.UserProfileManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;

/** 聊天的全局帮助类 */
public class DemoHelper {
	/** 联系人同步完成的监听 */
	public interface DataSyncListener {
		void onSyncComplete(boolean success);
	}

	private static DemoHelper instance;

	private String username;
	private UserProfileManager userProManager;
	private boolean isGroupAndContactListenerRegisted;
	private Context appContext;
	private DemoModel demoModel;
	/** 当前用户的联系人及其所属用户 */
	private Map<String, EaseUser> contactList;
	private String contactsOwner;
	private final List<DataSyncListener> syncContactsListeners = new ArrayList<DataSyncListener>();

	/**
	 * Creation happens lazily under the class lock, so concurrent first calls still share one
	 * instance.
	 */
	public synchronized static DemoHelper getInstance() {
		if (instance == null)
			instance = new DemoHelper();
		return instance;
	}

	public void init(Context context) {
		appContext = context;
		userProManager = new UserProfileManager();
		demoModel = new DemoModel();
		// Dropping the cache makes the next getContactList call reload from the database.
		contactList = null;
		syncContactsListeners.clear();
		EaseUserUtils.setUserProfileProvider(new EaseUserUtils.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				return getUserInfo(username);
			}
		});
	}

	/** 自己或联系人，其他人为null */
	private EaseUser getUserInfo(String username) {
		// A new object is built on each lookup of the logged-in user, so its nick and avatar match
		// the profile manager's current values. Any other name not in the contact map, including
		// null, gives null.
		if (username != null && username.equals(EMChatManager.getInstance().getCurrentUser())) {
			EaseUser me = new EaseUser(username);
			me.setNick(getUserProfileManager().getCurrentUserNick());
			me.setAvatar(getUserProfileManager().getCurrentUserAvatar());
			return me;
		}
		return getContactList().get(username);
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

	public DemoModel getModel() {
		return demoModel;
	}

	/** 联系人：本地库中的，加上服务器上新加的（存入本地库） */
	public synchronized Map<String, EaseUser> getContactList() {
		String me = EMChatManager.getInstance().getCurrentUser();
		// The cache reloads when it is empty, when no user is logged in, or when the logged-in
		// user differs from the owner it was loaded for. With no user logged in, it therefore
		// reloads on every call.
		if (contactList == null || me == null || !me.equals(contactsOwner)) {
			contactsOwner = me;
			contactList = new UserDao(appContext).getContactList();
		}
		// Names the server lists but the cache lacks are added with only a username and saved, so
		// a later reload finds them. Entries already cached are not replaced.
		for (String name : EMContactManager.getInstance().getContactUserNames()) {
			if (!contactList.containsKey(name)) {
				EaseUser user = new EaseUser(name);
				contactList.put(name, user);
				new UserDao(appContext).saveContact(user);
			}
		}
		// The live cached map is returned, so changes callers make to it change the cache.
		return contactList;
	}

	public void addSyncContactListener(DataSyncListener listener) {
		// Adding a listener that is already present is ignored.
		if (!syncContactsListeners.contains(listener))
			syncContactsListeners.add(listener);
	}

	public void removeSyncContactListener(DataSyncListener listener) {
		syncContactsListeners.remove(listener);
	}

	public void notifyContactsSyncListener(boolean success) {
		// Iterating a copy lets a listener add or remove listeners inside its callback without
		// breaking the loop.
		for (DataSyncListener listener : new ArrayList<DataSyncListener>(syncContactsListeners))
			listener.onSyncComplete(success);
	}

	/** 群组不与服务器同步 */
	public boolean isGroupsSyncedWithServer() {
		// DemoModel offers no way to set groupsSynced, so this returns false.
		return demoModel.isGroupsSynced();
	}

	/** 本进程内的即时通讯随发随到，没有暂存待收的事件 */
	public void notifyForRecevingEvents() {
	}
}
