/*
 * Resets the payment password by sending the SMS code as Captcha and the new password as PayPwd
 * through a new PayPasswordResetRequest that reports to the constructor's callback.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.PayPasswordResetter;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.helper.PayPasswordResetRequest;

import java.util.HashMap;

public class ResetPayPasswordImpl implements PayPasswordResetter
{
    private Context context;
    private LMValueCallback<String> callback;

    public ResetPayPasswordImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void resetPayPassword(BankInfo bankInfo)
    {
        PayPasswordResetRequest request = new PayPasswordResetRequest(context);
        request.setCallback(callback);
        // Only smsCode and payPassword are read from the BankInfo; the card number, name and other
        // fields are ignored, and a null bankInfo throws NullPointerException before anything is
        // sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params
                .put("Captcha",
                        bankInfo.smsCode);
        params.put("PayPwd",
                bankInfo.payPassword);
        request.sendRequest("https://api.redpacket.example/api/hongbao/payment/reset-paypwd", params);
    }
}
