// Stand-in for the IM SDK's message (in-process IM): text messages only.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	String from;
	private String to;
	private TextMessageBody body;
	private final long time = System.currentTimeMillis();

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

	public long getMsgTime() {
		return time;
	}
}
