/*
 * LMTokenPresenter forwards a TokenData to LMTokenModelImpl and passes the token or error straight
 * to the given callback. LMMoney.initLMToken uses it and saves the token and ids on success.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.LMTokenModel;
import com.easemob.luckymoneysdk.api.impl.LMTokenModelImpl;
import com.easemob.luckymoneysdk.bean.TokenData;

public class LMTokenPresenter implements LMValueCallback<String> {

    private LMValueCallback<String> mCallback;
    //零钱包token的接口
    private LMTokenModel mLMTokenModel;


    public LMTokenPresenter(Context context, LMValueCallback<String> callback) {
        mLMTokenModel = new LMTokenModelImpl(context, this);
        mCallback = callback;
    }

    //初始化零钱包token
    public void initLMToken(TokenData data) {
        mLMTokenModel.requestLMToken(data);
    }

    @Override
    public void onSuccess(String successInfo) {
        mCallback.onSuccess(successInfo);
    }

    @Override
    public void onError(String code, String message) {
        mCallback.onError(code, message);
    }
}
