// Stand-in for the IM SDK's contact manager (in-process IM): contacts, friend requests and black lists in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {
	private static EMContactManager instance;

	/** account -> its contacts */
	public final Map<String, Set<String>> contacts = new ConcurrentHashMap<String, Set<String>>();
	/** account -> its black list */
	public final Map<String, Set<String>> blackLists = new ConcurrentHashMap<String, Set<String>>();
	/** invitee -> (requester -> reason): friend requests not answered yet */
	public final Map<String, Map<String, String>> requests = new ConcurrentHashMap<String, Map<String, String>>();

	public static synchronized EMContactManager getInstance() {
		if (instance == null)
			instance = new EMContactManager();
		return instance;
	}

	private static List<String> of(Map<String, Set<String>> m) {
		String me = EMChatManager.getInstance().getCurrentUser();
		Set<String> s = me == null ? null : m.get(me);
		return s == null ? new ArrayList<String>() : new ArrayList<String>(s);
	}

	public List<String> getContactUserNames() {
		return of(contacts);
	}

	public List<String> getBlackListUsernames() {
		return of(blackLists);
	}

	/** Sends a friend request to {@code username}. */
	public void addContact(String username, String reason) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null)
			throw new EaseMobException("not logged in");
		if (!EMChatManager.getInstance().isAccount(username) || username.equals(me))
			throw new EaseMobException("user not found");
		Map<String, String> inbox = requests.get(username);
		if (inbox == null) {
			inbox = new ConcurrentHashMap<String, String>();
			requests.put(username, inbox);
		}
		inbox.put(me, reason);
	}
}
