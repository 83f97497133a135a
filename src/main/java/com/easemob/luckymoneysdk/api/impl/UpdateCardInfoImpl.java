/*
 * Updates the location details of a bound card: the card ID, province, city, branch name and
 * branch code from a WithdrawInfo are sent in a map through a new CardInfoUpdateRequest.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.BankCardInfoUpdater;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.helper.CardInfoUpdateRequest;

import java.util.HashMap;

public class UpdateCardInfoImpl implements BankCardInfoUpdater
{
    private Context context;
    /**
     * Given at construction and passed to every CardInfoUpdateRequest this object creates.
     */
    private LMValueCallback<String> callback;

    public UpdateCardInfoImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void updateCardInfo(WithdrawInfo withdrawInfo)
    {
        CardInfoUpdateRequest request = new CardInfoUpdateRequest(context);
        request.setCallback(callback);
        // CardId names which card is changed; the other four values are copied without checks, so
        // null fields go through as null map values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CardId", withdrawInfo.bankCardId);
        params.put("Province", withdrawInfo.province);
        params.put("City", withdrawInfo.city);
        params.put("BankBranchName", withdrawInfo.branchName);
        params.put("BankBranchCode", withdrawInfo.branchCode);
        request.sendRequest("https://api.redpacket.example/api/hongbao/payment/update-card-info", params);
    }
}
