// Stand-in for the IM SDK's checked exception (in-process IM, see com.easemob.chat.EMChatManager).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
