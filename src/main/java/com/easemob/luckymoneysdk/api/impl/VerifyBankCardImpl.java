/*
 * Confirms a card binding by sending the same four card holder fields as the bind step, together
 * with the bill reference and SMS code, through a new BankCardVerifyRequest that reports to the
 * constructor's callback.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.BankCardVerifier;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.helper.BankCardVerifyRequest;

import java.util.HashMap;

public class VerifyBankCardImpl implements BankCardVerifier
{
    private Context context;
    private LMValueCallback<String> callback;

    public VerifyBankCardImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void verifyBankCardBind(BankInfo bankCardInfo)
    {
        BankCardVerifyRequest request = new BankCardVerifyRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CardNo", bankCardInfo.cardNo);
        params.put("IDCard", bankCardInfo.IDNo);
        params.put("Realname", bankCardInfo.realName);
        params.put("Telephone", bankCardInfo.phoneNo);
        // BillRef and Captcha are what set this call apart from BindBankCardImpl's request; both
        // are read from the same BankInfo as the card fields.
        params.put("BillRef", bankCardInfo.billRef);
        params.put("Captcha", bankCardInfo.smsCode);
        request.sendRequest("https://api.redpacket.example/api/hongbao/payment/bindcard-verify", params);
    }
}
