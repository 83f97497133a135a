/*
 * Sends an SMS through the SMS model and relays both outcomes unchanged to the callback given at
 * construction. Because callers supply a plain LMValueCallback, the send flow can handle its "101"
 * case with an inline listener. Each result from the model goes to that one callback.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.SendSmsModel;
import com.easemob.luckymoneysdk.api.impl.SendSmsModelImpl;

import java.util.HashMap;

public class SendSmsPresenter implements LMValueCallback<HashMap<String, String>> {

    private SendSmsModel mSendSmsModel;
    private LMValueCallback<HashMap<String, String>> mCallback;

    public SendSmsPresenter(Context context, LMValueCallback<HashMap<String, String>> callback) {
        mCallback = callback;
        mSendSmsModel = new SendSmsModelImpl(context, this);
    }

    @Override
    public void onError(String errorCode, String message) {
        mCallback.onError(errorCode, message);
    }

    @Override
    public void onSuccess(HashMap<String, String> object) {
        mCallback.onSuccess(object);
    }

    public void sendSms() {
        mSendSmsModel.sendSms();
    }
}
