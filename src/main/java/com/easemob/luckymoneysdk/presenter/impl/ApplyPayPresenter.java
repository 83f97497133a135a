/*
 * Sends a recharge request for a bank card and an amount. On success it writes the returned string
 * into the same BankInfo as billRef and hands that BankInfo to the callback; errors pass through
 * unchanged.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.ApplyPayModel;
import com.easemob.luckymoneysdk.api.impl.RechargeImpl;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.ApplyPayCallback;

/**
 * 申请支付，获取到帐单数据。
 */
public class ApplyPayPresenter implements LMValueCallback<String> {

    private ApplyPayModel mJDPayModel;
    private ApplyPayCallback mCallback;
    private BankInfo mBankInfo;

    public ApplyPayPresenter(Context context, ApplyPayCallback applyPayCallback) {
        mCallback = applyPayCallback;
        mJDPayModel = new RechargeImpl(context, this);
    }

    public void applyPay(BankInfo bankInfo, String rechargeAmount) {
        // Kept so that onSuccess can attach the bill reference. A second applyPay call before the
        // reply replaces it.
        mBankInfo = bankInfo;
        mJDPayModel.rechargeRequest(bankInfo, rechargeAmount);
    }

    @Override
    public void onSuccess(String successInfo) {
        // This mutates the caller's BankInfo object instead of making a copy.
        mBankInfo.billRef = successInfo;
        mCallback.applyPaySuccess(mBankInfo);
    }

    @Override
    public void onError(String code, String message) {
        mCallback.applyPayError(code, message);
    }
}
