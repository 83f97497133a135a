// Stand-in for the IM SDK's conversation (in-process IM): one user's messages with one peer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String username) {
		this.username = username;
	}

	synchronized void add(EMMessage message, boolean received) {
		messages.add(message);
		if (received)
			unread++;
	}

	public String getUserName() {
		return username;
	}

	/**
	 * This stub always gives Chat, whereas the SDK reports each conversation's own type, including
	 * group chats and chat rooms.
	 */
	public EMConversationType getType() {
		return EMConversationType.Chat;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void markAllMessagesAsRead() {
		unread = 0;
	}
}
