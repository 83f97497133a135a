package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.SendSmsModel;
import com.easemob.luckymoneysdk.helper.SendSmsHelper;

import java.util.HashMap;

/**
 * Asks the server to text a code that confirms this device; the answer gives the bill reference
 * and the phone's last digits.
 */
public class SendSmsModelImpl implements SendSmsModel
{
    private Context context;
    private LMValueCallback<HashMap<String, String>> callback;

    public SendSmsModelImpl(Context context, LMValueCallback<HashMap<String, String>> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void sendSms()
    {
        SendSmsHelper request = new SendSmsHelper(context);
        request.setCallback(callback);
        // No parameters are sent from here. The answer reaches the callback as a map of strings.
        request.sendRequest("https://api.redpacket.example/api/hongbao/payment/change-device-request",
                new HashMap<String, String>());
    }
}
