/*
 * Looks up card details for a card number and fills the view from the reply: the bank name first,
 * then the expected card-number length. Errors go to onError.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.GetBankMessageModel;
import com.easemob.luckymoneysdk.api.impl.GetBankMessageModelImpl;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.GetCardBinCallback;

/**
 * Presenter负责的是将各种回调进行分发
 */
public class GetCardBinPresenter implements LMValueCallback<BankInfo> {

    private GetBankMessageModel mGetBankMessageModel;
    private GetCardBinCallback mCallback;

    public GetCardBinPresenter(Context context, GetCardBinCallback callback) {
        mCallback = callback;
        mGetBankMessageModel = new GetBankMessageModelImpl(context, this);
    }

    public void getCardBin(String cardNo) {
        mGetBankMessageModel.requestBankMessage(cardNo);
    }

    @Override
    public void onSuccess(BankInfo successInfo) {
        // Both calls use the same reply; a null reply would throw here before either callback
        // runs.
        mCallback.showBankName(successInfo.bankName);
        mCallback.setEditTextLength(successInfo.cardNoLength);
    }

    @Override
    public void onError(String code, String message) {
        mCallback.onError(code, message);
    }
}
