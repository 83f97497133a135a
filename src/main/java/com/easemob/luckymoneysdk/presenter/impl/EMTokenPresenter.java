/*
 * Asks EMTokenModelImpl for an IM token from the given TokenData and relays the result to the
 * supplied callback unchanged. LMMoney.initEMToken uses it as the first stage of initToken.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.EMTokenModel;
import com.easemob.luckymoneysdk.api.impl.EMTokenModelImpl;
import com.easemob.luckymoneysdk.bean.TokenData;

public class EMTokenPresenter implements LMValueCallback<String> {

    private EMTokenModel mEMTokenModel;
    private LMValueCallback<String> mCallback;

    public EMTokenPresenter(Context context, LMValueCallback<String> emTokenCallback) {
        mEMTokenModel = new EMTokenModelImpl(context, this);
        mCallback = emTokenCallback;
    }

    public void initEMToken(TokenData data) {
        mEMTokenModel.requestEMToken(data);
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
