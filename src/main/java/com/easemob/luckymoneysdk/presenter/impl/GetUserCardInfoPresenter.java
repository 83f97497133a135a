/*
 * Requests the user's card status and picks the next screen from it. A bound card with payPwd "1"
 * leads to the withdraw view with the full info. A bound card with payPwd "0" leads to
 * toBindBankCard(0). Every other case, including an unbound card or any other payPwd value, leads
 * to toBindBankCard(1).
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.GetUserCardInfoModel;
import com.easemob.luckymoneysdk.api.impl.GetUserCardInfoModelImpl;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.GetUserCardInfoCallBack;

/**
 * Presenter负责的是将各种回调进行分发
 */
public class GetUserCardInfoPresenter implements LMValueCallback<WithdrawInfo> {

    private GetUserCardInfoModel mGetUserCardInfoModel;
    private GetUserCardInfoCallBack mCallback;

    public GetUserCardInfoPresenter(Context context, GetUserCardInfoCallBack callBack) {
        mCallback = callBack;
        mGetUserCardInfoModel = new GetUserCardInfoModelImpl(context, this);
    }

    public void getUserCardInfo() {
        mGetUserCardInfoModel.requestUserCardInfo();
    }

    @Override
    public void onSuccess(WithdrawInfo successInfo) {
        if (successInfo.isBindCard && successInfo.payPwd.equals("1")) {
            mCallback.toWithdrawMoney(successInfo);
        } else if (successInfo.isBindCard && successInfo.payPwd.equals("0")) {
            mCallback.toBindBankCard(0);
        } else {
            mCallback.toBindBankCard(1);
        }

    }

    @Override
    public void onError(String code, String message) {
        // Errors go to onInfoError, not onError as in the other presenters.
        mCallback.onInfoError(code, message);
    }
}
