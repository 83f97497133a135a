/*
 * Withdraws balance to a card by sending the amount, card ID and payment password through a new
 * WithdrawRequest whose results go to the callback given at construction.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.WithdrawApi;
import com.easemob.luckymoneysdk.helper.WithdrawRequest;

import java.util.HashMap;

public class WithdrawImpl implements WithdrawApi
{
    private Context context;
    private LMValueCallback<String> callback;

    public WithdrawImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void withdraw(String cardId, String payPassword, String withdrawAmount)
    {
        WithdrawRequest withdrawRequest = new WithdrawRequest(context);
        withdrawRequest.setCallback(callback);
        // All three arguments are put in the map as given; no amount format or empty check is done
        // here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Amount", withdrawAmount);
        params.put("CardId", cardId);
        params.put("PayPwd", payPassword);
        withdrawRequest.sendRequest("https://api.redpacket.example/api/hongbao/payment/withdraw", params);
    }
}
