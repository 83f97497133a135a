// Stand-in for the IM SDK's call state listener (in-process IM, see EMChatManager.makeVideoCall).
package com.easemob.chat;

public interface EMCallStateChangeListener {
	enum CallState {
		CONNECTING, RINGING, DISCONNECTED
	}

	enum CallError {
		NONE, HANGUP, REJECTED, NO_CAMERA
	}

	/** Called on a worker thread. */
	void onCallStateChanged(CallState state, CallError error);
}
