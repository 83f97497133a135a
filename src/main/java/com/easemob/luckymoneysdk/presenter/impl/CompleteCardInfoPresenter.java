/*
 * Sends updated card details held in a WithdrawInfo. On success the callback's finishAndRefresh
 * runs; on error the code and message go to onError.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.BankCardInfoUpdater;
import com.easemob.luckymoneysdk.api.impl.UpdateCardInfoImpl;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.CompleteCardInfoCallBack;

/**
 * Presenter负责的是将各种回调进行分发
 */
public class CompleteCardInfoPresenter implements LMValueCallback<String> {

    private BankCardInfoUpdater mCompleteCardInfoModel;
    private CompleteCardInfoCallBack mCallback;

    public CompleteCardInfoPresenter(Context context, CompleteCardInfoCallBack callBack) {
        mCallback = callBack;
        mCompleteCardInfoModel = new UpdateCardInfoImpl(context, this);
    }

    public void completeCardInfo(WithdrawInfo info) {
        mCompleteCardInfoModel.updateCardInfo(info);
    }

    @Override
    public void onSuccess(String successInfo) {
        // The success string is not passed on; the callback receives no arguments.
        mCallback.finishAndRefresh();
    }

    @Override
    public void onError(String code, String message) {
        mCallback.onError(code, message);
    }
}
