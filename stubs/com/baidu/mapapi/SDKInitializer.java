// Stand-in for the Baidu map SDK's initializer: keeps the application context that the location stand-in reads the device's LocationManager with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
