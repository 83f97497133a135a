// Stand-in for the Baidu map SDK's initializer: nothing to set up, the location comes from Android's LocationManager (see ToolLocation).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
