/*
 * Confirms a device change by sending an SMS code and a bill reference through a new
 * DeviceChangeVerifyRequest, with results going to the callback given at construction.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.DeviceChangeVerifier;
import com.easemob.luckymoneysdk.helper.DeviceChangeVerifyRequest;

import java.util.HashMap;
import java.util.Map;

public class DeviceChangeVerifyImpl implements DeviceChangeVerifier
{
    private Context context;
    private LMValueCallback<String> callback;

    public DeviceChangeVerifyImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void verifyDeviceChange(String smsCode, String billRef)
    {
        DeviceChangeVerifyRequest request = new DeviceChangeVerifyRequest(context);
        request.setCallback(callback);
        // smsCode travels under the key Captcha and billRef under BillRef; neither is checked
        // here, so null or empty strings are passed on as they are.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Captcha", smsCode);
        params.put("BillRef", billRef);
        request.sendRequest("https://api.redpacket.example/api/hongbao/payment/change-device-verify", params);
    }
}
