// Stand-in for the IM SDK's message (in-process IM): text messages with string attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	public enum Type {
		TXT
	}

	String from;
	private String to;
	private TextMessageBody body;
	private final long time = System.currentTimeMillis();
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage() {
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setReceipt(String username) {
		to = username;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** An extra field that travels with the message (e.g. a red packet's id). */
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		return attributes.containsKey(name) ? attributes.get(name) : defaultValue;
	}

	public long getMsgTime() {
		return time;
	}
}
