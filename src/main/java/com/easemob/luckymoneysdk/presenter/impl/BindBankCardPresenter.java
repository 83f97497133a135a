package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.BankCardBinder;
import com.easemob.luckymoneysdk.api.impl.BindBankCardImpl;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.BindBankCardCallback;

/**
 * Presenter 负责的是将各种回调进行分发
 */
public class BindBankCardPresenter implements LMValueCallback<String> {
    /**
     * BindBankCardPresenter sends a card-binding request. The eventTag fixed at construction picks
     * which callback receives the success string: 1001 sends it to toPhoneCaptcha, and any other
     * value sends it to startCountdown. Errors are forwarded to onError unchanged.
     */
    private BankCardBinder mBindBankCardModel;
    private BindBankCardCallback mCallback;
    private int eventTag;

    public BindBankCardPresenter(Context context, int eventTag, BindBankCardCallback callback) {
        mCallback = callback;
        this.eventTag = eventTag;
        mBindBankCardModel = new BindBankCardImpl(context, this);
    }

    public void bindBankCard(BankInfo bankInfo) {
        mBindBankCardModel.bindBankCard(bankInfo);
    }

    @Override
    public void onSuccess(String successInfo) {
        if (eventTag == 1001) {
            mCallback.toPhoneCaptcha(successInfo);
        } else {
            mCallback.startCountdown(successInfo);
        }
    }

    @Override
    public void onError(String code, String message) {
        mCallback.onError(code, message);
    }
}
