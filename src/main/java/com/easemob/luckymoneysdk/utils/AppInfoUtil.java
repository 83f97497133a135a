package com.easemob.luckymoneysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Describes the host app and the device to the wallet server.
 */
public class AppInfoUtil {

    private static AppInfoUtil sInstance = new AppInfoUtil();

    public static AppInfoUtil getInstance() {
        return sInstance;
    }

    /**
     * The app's package name and version, e.g. "com.example.app/1.0".
     */
    public String getAppInfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context.getPackageName() + "/" + version;
    }

    /**
     * The device model and Android version.
     */
    public String getAppExtraInfo(Context context) {
        // For example, "<model>/Android 9".
        return Build.MODEL + "/Android " + Build.VERSION.RELEASE;
    }
}
