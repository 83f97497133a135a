// Stand-in for the IM SDK's logger: writes to android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
