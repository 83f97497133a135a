// Stand-in for the IM SDK's callback interface (in-process IM, see com.easemob.chat.EMChatManager).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
