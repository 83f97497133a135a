/*
 * Sends a red packet in two steps. sendMoney first asks the id generator for a new packet id, and
 * only when that succeeds stores it on the MoneyInfo and calls the sender model. The sender model
 * then reports to this presenter. A non-empty result string goes to the chat. Error "101" starts
 * an SMS send whose phone number and bill reference open a device SMS dialog. "3003" opens the
 * pay-password error dialog, and other codes become a send error.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.RedPacketSender;
import com.easemob.luckymoneysdk.api.impl.MoneyIdGeneratorImpl;
import com.easemob.luckymoneysdk.api.impl.RedPacketSenderImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.SendMoneyCallback;

import java.util.HashMap;

public class SendMoneyPresenter implements LMValueCallback<String> {

    private Context mContext;
    private int mPageTag;
    SendMoneyCallback mCallback;

    RedPacketSender mSendMoneyModel;

    public SendMoneyPresenter(Context context, SendMoneyCallback callback, int pageTag) {
        mContext = context;
        mPageTag = pageTag;
        mCallback = callback;
        mSendMoneyModel = new RedPacketSenderImpl(mContext, this);
    }

    @Override
    public void onError(String errorCode, String message) {
        // An empty or null error code reaches the view not at all, just as an empty success string
        // in onSuccess does not.
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("101")) {
                // A fresh SendSmsPresenter is created each time. Its results come back to this
                // inline callback, so an SMS failure is shown as an ordinary send error.
                new SendSmsPresenter(mContext, new LMValueCallback<HashMap<String, String>>() {
                    @Override
                    public void onError(String errorCode, String message) {
                        mCallback.sendMoneyError(errorCode, message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, String> object) {
                        // The SMS result map should hold "billRef" and "phoneNo"; a missing key
                        // reaches the dialog as null.
                        String billRef = object.get("billRef");
                        String phoneNo = object.get("phoneNo");

                        mCallback.showDeviceSmsDialog(phoneNo, billRef);
                    }
                }).sendSms();
            } else if (errorCode.equals("3003")) {
                mCallback.showPayPwdErrorDialog(errorCode, message);
            }
            else {
                mCallback.sendMoneyError(errorCode, message);
            }
        }
    }

    @Override
    public void onSuccess(String object) {
        if (!TextUtils.isEmpty(object)) {
            mCallback.sendMoneyToChat(object);
        }
    }

    private void generateMoneyID(final MoneyInfo info) {
        // If id generation fails, its code and message are shown as a send error and the packet is
        // never sent.
        LMValueCallback callback = new LMValueCallback<String>() {
            @Override
            public void onError(String errorCode, String message) {
                mCallback.sendMoneyError(errorCode, message);
            }

            @Override
            public void onSuccess(String object) {
                // The id is written into the caller's own MoneyInfo before sending, so that object
                // carries the generated id afterwards.
                info.moneyID = object;
                mSendMoneyModel.sendRedPacket(info);
            }
        };
        new MoneyIdGeneratorImpl(mContext, callback).generate();
    }

    public void sendMoney(MoneyInfo info) {
        generateMoneyID(info);
    }


}
