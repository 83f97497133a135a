package com.easemob.luckymoneysdk.callback;

/**
 * Gets the user's wallet settings after sign-in.
 */
public interface SettingCallback {

    /**
     * The meaning of each index in configs is fixed by whatever fills it.
     */
    void initSetting(String[] configs);
}
