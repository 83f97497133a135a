/*
 * Verifies a recharge payment with an SMS code. verifyPay writes the code onto the PayInfo and
 * hands it, with the amount, to the recharge model. The model's result returns here and goes to
 * the callback as verifyPaySuccess or verifyPayError.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.ApplyPayModel;
import com.easemob.luckymoneysdk.api.impl.RechargeImpl;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.callback.VerifyPayCallback;

public class VerifyPayPresenter implements LMValueCallback<String> {

    private VerifyPayCallback mCallback;
    private ApplyPayModel mPayModel;

    public VerifyPayPresenter(Context context, VerifyPayCallback callback) {
        mCallback = callback;
        mPayModel = new RechargeImpl(context, this);
    }

    @Override
    public void onError(String errorCode, String message) {
        mCallback.verifyPayError(errorCode, message);
    }

    @Override
    public void onSuccess(String object) {
        mCallback.verifyPaySuccess(object);
    }

    public void verifyPay(PayInfo payInfo, String smsCode, String amount) {
        // The code is stored on the caller's PayInfo itself, so the model reads it from there and
        // the object still holds it after the call.
        payInfo.smsCode = smsCode;
        mPayModel.rechargeVerify(payInfo, amount);
    }
}
