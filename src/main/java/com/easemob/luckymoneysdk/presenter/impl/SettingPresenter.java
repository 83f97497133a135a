/*
 * Loads settings. initSetting asks the settings model to load, and the model's string array result
 * is handed to the callback's initSetting as is, with its order and length unchanged.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.SettingModel;
import com.easemob.luckymoneysdk.api.impl.SettingModelImpl;
import com.easemob.luckymoneysdk.callback.SettingCallback;

public class SettingPresenter implements LMValueCallback<String[]> {

    private SettingModel mSettingModel;
    private SettingCallback mCallback;

    public SettingPresenter(Context context, SettingCallback callback) {
        mCallback = callback;
        mSettingModel = new SettingModelImpl(context, this);
    }

    @Override
    public void onError(String errorCode, String message) {

    }

    @Override
    public void onSuccess(String[] object) {
        mCallback.initSetting(object);
    }

    public void initSetting() {
        mSettingModel.loadSettings();
    }
}
