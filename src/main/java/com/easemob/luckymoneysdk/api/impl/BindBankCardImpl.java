/*
 * Starts binding a bank card by posting its number, ID number, real name and phone number through
 * a new BankCardBindRequest that reports to the constructor's callback.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.BankCardBinder;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.helper.BankCardBindRequest;

import java.util.HashMap;

public class BindBankCardImpl implements BankCardBinder
{
    private Context context;
    private LMValueCallback<String> callback;

    public BindBankCardImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void bindBankCard(BankInfo bankCardInfo)
    {
        BankCardBindRequest request = new BankCardBindRequest(context);
        request.setCallback(callback);
        // A null bankCardInfo throws NullPointerException at the first field read, before anything
        // is sent; null fields are stored as null values, which HashMap allows.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CardNo", bankCardInfo.cardNo);
        params.put("IDCard", bankCardInfo.IDNo);
        params.put("Realname", bankCardInfo.realName);
        params.put("Telephone", bankCardInfo.phoneNo);
        request.sendRequest("https://api.redpacket.example/api/hongbao/payment/bindcard-request", params);
    }
}
