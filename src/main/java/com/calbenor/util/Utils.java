/*
 * Small static helpers for network state, hiding the soft keyboard, converting dp to pixels,
 * reading the screen width and formatting server timestamps given in seconds.
 */
package com.calbenor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

	/** 网络是否可用 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and having no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 隐藏软键盘 */
	public static void hindKey(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Nothing happens when the view is null, because its window token is needed to hide the
		// keyboard.
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
		// density 2.75 is 27.5, and adding 0.5 gives 28.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度（像素） */
	public static float getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 服务器时间（秒）转为 "yyyy-MM-dd HH:mm" */
	public static String times(String createtime) {
		return format(createtime, "yyyy-MM-dd HH:mm");
	}

	/** 服务器时间（秒）转为 "yyyy-MM-dd" */
	public static String getTimes(String createtime) {
		return format(createtime, "yyyy-MM-dd");
	}

	private static String format(String seconds, String pattern) {
		try {
			// The value is in seconds, so it is multiplied by 1000 for Date. A non-numeric or null
			// string lands in the catch and comes back unchanged. Each call uses a new
			// SimpleDateFormat in the default time zone.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (Exception e) {
			return seconds;
		}
	}
}
