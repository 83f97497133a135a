/*
 * Sends a bank-card bind verification request. The success string goes to toSetPayPwd and errors
 * go to onError unchanged. One presenter wraps one VerifyBankCardImpl, which calls back into this
 * object.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.BankCardVerifier;
import com.easemob.luckymoneysdk.api.impl.VerifyBankCardImpl;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.CaptchaVerifyCallback;

/**
 * Presenter负责的是将各种回调进行分发
 */
public class BindCardVerifyPresenter implements LMValueCallback<String> {

    private BankCardVerifier mBindCardVerifyModel;
    private CaptchaVerifyCallback mCallback;

    public BindCardVerifyPresenter(Context context, CaptchaVerifyCallback callback) {
        mCallback = callback;
        mBindCardVerifyModel = new VerifyBankCardImpl(context, this);
    }

    public void bindCardVerify(BankInfo bankInfo) {
        mBindCardVerifyModel.verifyBankCardBind(bankInfo);
    }

    @Override
    public void onSuccess(String successInfo) {
        mCallback.toSetPayPwd(successInfo);
    }

    @Override
    public void onError(String code, String message) {
        mCallback.onError(code, message);
    }
}
