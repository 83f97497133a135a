// Stand-in for the sharing SDK's UI handler: delivers a message to a callback on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	public static boolean sendEmptyMessage(int what, final Handler.Callback callback) {
		final Message msg = Message.obtain();
		msg.what = what;
		return new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(msg);
			}
		});
	}
}
