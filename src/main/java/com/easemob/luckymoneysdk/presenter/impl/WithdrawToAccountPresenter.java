/*
 * Withdraws money to a card. withdrawToAccount forwards the request to the withdraw model, and the
 * result comes back here. It then goes to either the callback's onError or dismissAndRefresh. On
 * success the returned string is ignored and only a fixed log line is written.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.WithdrawApi;
import com.easemob.luckymoneysdk.api.impl.WithdrawImpl;
import com.easemob.luckymoneysdk.callback.WithdrawToAccountCallback;

public class WithdrawToAccountPresenter implements LMValueCallback<String> {

    private WithdrawApi mWithdrawToAccountModel;
    private WithdrawToAccountCallback mCallback;

    public WithdrawToAccountPresenter(Context context, WithdrawToAccountCallback callback) {
        mCallback = callback;
        mWithdrawToAccountModel = new WithdrawImpl(context, this);
    }

    @Override
    public void onError(String errorCode, String message) {
        mCallback.onError(errorCode, message);
    }

    @Override
    public void onSuccess(String object) {
        Log.e("withdraw","onSuccess: ");
        mCallback.dismissAndRefresh();
    }

    /**
     * The argument order differs: the model takes cardId, payPwd, amount, while this method takes
     * amount first. Keep this mapping when changing either signature.
     */
    public void withdrawToAccount(String amount, String cardId, String payPwd) {
        mWithdrawToAccountModel.withdraw(cardId, payPwd, amount);
    }
}
