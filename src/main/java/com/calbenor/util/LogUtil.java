/*
 * Writes info-level log lines under the fixed tag "hanliao", and String.valueOf turns a null
 * message into "null".
 */
package com.calbenor.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "hanliao";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
