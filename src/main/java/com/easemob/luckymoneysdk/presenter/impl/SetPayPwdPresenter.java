/*
 * Resets the pay password. setPayPwd hands the bank details to the reset model, and the model's
 * result returns to this presenter. An error passes its code and message to the callback. On
 * success the returned string is ignored and only toChangActivity is called, with no arguments.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.PayPasswordResetter;
import com.easemob.luckymoneysdk.api.impl.ResetPayPasswordImpl;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.SetPayPwdCallback;

public class SetPayPwdPresenter implements LMValueCallback<String> {

    private PayPasswordResetter mSetPayPwdModel;
    private SetPayPwdCallback mCallback;

    public SetPayPwdPresenter(Context context, SetPayPwdCallback callback) {
        mCallback = callback;
        mSetPayPwdModel = new ResetPayPasswordImpl(context, this);
    }

    @Override
    public void onError(String errorCode, String message) {
        mCallback.onError(errorCode, message);
    }

    @Override
    public void onSuccess(String object) {
        mCallback.toChangActivity();
    }

    public void setPayPwd(BankInfo bankInfo) {
        mSetPayPwdModel.resetPayPassword(bankInfo);
    }
}
