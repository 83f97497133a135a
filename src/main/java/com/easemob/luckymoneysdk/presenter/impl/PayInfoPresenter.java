/*
 * Decides how to pay for sending a packet. getPayInfo stores the packet to pay for and asks the
 * pay-info model to load the user's balance and limits. onSuccess then compares the packet amount
 * with those values and opens exactly one dialog on the callback. The checks run in a fixed order:
 * the single remaining limit first, then zero balance, then a balance below the amount, and
 * otherwise change payment. Where a payment method is chosen, it is recorded on the PayInfo before
 * the PayInfo is handed to the view.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.PayInfoModel;
import com.easemob.luckymoneysdk.api.impl.PayInfoModelImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.callback.PayInfoCallback;

public class PayInfoPresenter implements LMValueCallback<PayInfo> {

    private PayInfoModel payInfoModel;
    private PayInfoCallback mCallback;
    private MoneyInfo mMoneyInfo;

    public PayInfoPresenter(Context context, PayInfoCallback callback) {
        mCallback = callback;
        payInfoModel = new PayInfoModelImpl(context, this);
    }

    /**
     * mMoneyInfo must be set before the load starts, because onSuccess reads its amount. A second
     * call before the first result replaces it.
     */
    public void getPayInfo(MoneyInfo moneyInfo) {
        mMoneyInfo = moneyInfo;
        payInfoModel.loadPayInfo();
    }

    @Override
    public void onError(String errorCode, String message) {
        mCallback.showPayInfoError(errorCode, message);
    }

    @Override
    public void onSuccess(PayInfo payInfo) {
        try {
            // moneyAmount must parse as a number. A null or non-numeric value throws, and the
            // catch below reports it.
            double moneySum = Double.valueOf(mMoneyInfo.moneyAmount);
            double balance = payInfo.balance;
            boolean isBindCard = payInfo.isBindCard;
            // 发送额度超过单笔限额提示
            if (payInfo.singleRemain == 0) {
                mCallback.showPayTipDialog(3, payInfo);
            } else if (payInfo.singleRemain < moneySum) {
                mCallback.showPayTipDialog(2, payInfo);
            }
            // 余额为0或者不足时候提示储蓄卡或信用卡支付
            else if (balance == 0) {
                payInfo.isChangeAvailable = false;
                if (!isBindCard) {
                    mCallback.showAddCardPayDialog(mMoneyInfo, payInfo, 0);
                } else {
                    if (payInfo.jdRemain < moneySum) {
                        mCallback.showPayTipDialog(0, payInfo);
                    } else {
                        payInfo.payType = 1;
                        mCallback.showPwdDialog(mMoneyInfo, payInfo);
                    }
                }
            } else if (moneySum > balance) {
                payInfo.isChangeAvailable = false;
                if (!isBindCard) {
                    mCallback.showAddCardPayDialog(mMoneyInfo, payInfo, 1);
                } else {
                    if (payInfo.jdRemain < moneySum) {
                        mCallback.showPayTipDialog(0, payInfo);
                    } else {
                        payInfo.payType = 1;
                        mCallback.showPwdDialog(mMoneyInfo, payInfo);
                    }
                }
            }
            // 其他情况钱包零钱支付
            else {
                payInfo.isChangeAvailable = true;
                // 设置支付方式 为钱包零钱支付 0
                payInfo.payType = 0;
                // 是否设置支付密码
                if (payInfo.hasPwd) {
                    mCallback.showPwdDialog(mMoneyInfo, payInfo);
                } else {
                    // 发送额度超过单笔限额提示设置支付密码
                    if (payInfo.remain < moneySum) {
                        mCallback.showPayTipDialog(1, payInfo);
                    } else {
                        mCallback.showNoPwdDialog(mMoneyInfo, payInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.showPayInfoError("exception error :", "exception error :" + e.getMessage());
        }
    }
}
