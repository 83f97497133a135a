/*
 * Tops up the balance in two steps that share one callback. rechargeRequest sends the amount and
 * card holder details from a BankInfo, and rechargeVerify sends the same fields read from a
 * PayInfo plus BillRef and Captcha. Because both steps hand the same callback to their requests, a
 * caller reusing one RechargeImpl cannot tell from the callback which step answered.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.ApplyPayModel;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.helper.RechargeRequest;
import com.easemob.luckymoneysdk.helper.VerifyPayHelper;

import java.util.HashMap;

public class RechargeImpl implements ApplyPayModel
{

    private Context context;

    private LMValueCallback<String> callback;

    public RechargeImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void rechargeRequest(BankInfo payInfo, String rechargeAmount)
    {
        RechargeRequest request = new RechargeRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<String, String>();
        // The amount string is passed on unchanged; no parsing or range check happens here.
        params.put("Amount", rechargeAmount);
        params.put("CardId", payInfo.bankCardId);
        params.put("CardNo", payInfo.cardNo);
        params.put("IDCard", payInfo.IDNo);
        params.put("Realname", payInfo.realName);
        params.put("Telephone", payInfo.phoneNo);
        request.sendRequest("https://api.redpacket.example/api/hongbao/payment/recharge-request", params);
    }

    @Override
    public void rechargeVerify(PayInfo payInfo, String rechargeAmount)
    {
        // Verification goes through VerifyPayHelper, not RechargeRequest, and adds the bill
        // reference and SMS code to the six fields used by the request step.
        VerifyPayHelper verifyPayHelper = new VerifyPayHelper(context);
        verifyPayHelper.setCallback(callback);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Amount", rechargeAmount);
        params.put("BillRef", payInfo.billRef);
        params.put("CardId", payInfo.bankCardId);
        params.put("CardNo", payInfo.cardNo);
        params.put("IDCard", payInfo.IDNo);
        params.put("Realname", payInfo.realName);
        params.put("Telephone", payInfo.phoneNo);
        params.put("Captcha", payInfo.smsCode);
        verifyPayHelper.sendRequest("https://api.redpacket.example/api/hongbao/payment/recharge-verify", params);
    }

}
