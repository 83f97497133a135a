/*
 * Requests the wallet balance and sends the returned string to showBalance. Errors go to onError
 * unchanged.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.GetBalanceModel;
import com.easemob.luckymoneysdk.api.impl.GetBalanceModelImpl;
import com.easemob.luckymoneysdk.callback.GetBalanceCallback;

/**
 * Presenter负责的是将各种回调进行分发
 */
public class GetBalancePresenter implements LMValueCallback<String> {

    private GetBalanceModel mGetBalanceModel;
    private GetBalanceCallback mCallback;

    public GetBalancePresenter(Context context, GetBalanceCallback callback) {
        mCallback = callback;
        mGetBalanceModel = new GetBalanceModelImpl(context, this);
    }

    public void getBalance() {
        // No arguments are passed; the model works out the request on its own.
        mGetBalanceModel.requestBalance();
    }

    @Override
    public void onSuccess(String successInfo) {
        mCallback.showBalance(successInfo);
    }

    @Override
    public void onError(String code, String message) {
        mCallback.onError(code, message);
    }
}
