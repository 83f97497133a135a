package com.easemob.luckymoneysdk.utils;

import android.util.Log;

/**
 * Logs only when the SDK's debug mode is on.
 */
public class DebugLog {

    /**
     * Off by default; nothing is logged until something sets this to true.
     */
    public static boolean debugMode = false;

    public static void log(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }
}
