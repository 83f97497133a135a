/*
 * LMAuthTokenPresenter forwards a RawInfo to AuthTokenImpl and passes the resulting token or error
 * straight to the given callback. LMMoney.initLMAuthToken uses it and handles storing the token.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.AuthTokenApi;
import com.easemob.luckymoneysdk.api.impl.AuthTokenImpl;
import com.easemob.luckymoneysdk.bean.RawInfo;

public class LMAuthTokenPresenter implements LMValueCallback<String> {

    private LMValueCallback<String> mCallback;
    //零钱包token的接口
    private AuthTokenApi mAuthTokenModel;


    public LMAuthTokenPresenter(Context context, LMValueCallback<String> callback) {
        mAuthTokenModel = new AuthTokenImpl(context, this);
        mCallback = callback;
    }

    //初始化零钱包token
    public void initAuthToken(RawInfo rawInfo) {
        mAuthTokenModel.requestAuthToken(rawInfo);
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
