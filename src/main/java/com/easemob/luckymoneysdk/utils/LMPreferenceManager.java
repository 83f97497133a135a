/*
 * Stores the wallet session values in a private SharedPreferences file named "lm_money". The
 * manager is a lazily created singleton: init must run before getInstance returns anything but
 * null. Setters write asynchronously, and getters return "" for a key that was never set.
 */
package com.easemob.luckymoneysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the wallet session (device id, wallet token and the IM credentials) in SharedPreferences.
 */
public class LMPreferenceManager {

    /**
     * Stays null until init runs. The SharedPreferences are bound to the context passed to the
     * first init call.
     */
    private static LMPreferenceManager sInstance;
    private SharedPreferences mPreferences;

    private LMPreferenceManager(Context context) {
        mPreferences = context.getSharedPreferences("lm_money", Context.MODE_PRIVATE);
    }

    /**
     * Later calls are ignored, so the first context wins.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new LMPreferenceManager(context);
        }
    }

    public static LMPreferenceManager getInstance() {
        // Returns null if init has not run.
        return sInstance;
    }

    private void put(String key, String value) {
        // apply writes to disk in the background, but an immediate read through the same object
        // already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public void setDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    public void setLMToken(String token) {
        put("lm_token", token);
    }

    public void setIMUserId(String imUserId) {
        put("im_user_id", imUserId);
    }

    public String getIMUserId() {
        // An empty string, not null, means "never set".
        return mPreferences.getString("im_user_id", "");
    }

    public void setAppUserId(String appUserId) {
        put("app_user_id", appUserId);
    }

    public String getAppUserId() {
        return mPreferences.getString("app_user_id", "");
    }

    public void setIMToken(String imToken) {
        put("im_token", imToken);
    }

    public String getIMToken() {
        return mPreferences.getString("im_token", "");
    }
}
