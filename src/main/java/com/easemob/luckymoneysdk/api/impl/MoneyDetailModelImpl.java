/*
 * Builds the detail query from a page number and size and hands it to a RedPacketReceiveRequest,
 * which reports to the callback; openMoney reuses this for the first page.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.MoneyDetailModel;
import com.easemob.luckymoneysdk.helper.RedPacketReceiveRequest;

import java.util.HashMap;

/**
 * Loads a red packet's details page by page; opening a packet loads its first page.
 */
public class MoneyDetailModelImpl implements MoneyDetailModel
{
    private static final int PAGE_SIZE = 20;
    private Context context;
    private LMValueCallback<HashMap<String, Object>> callback;

    public MoneyDetailModelImpl(Context context, LMValueCallback<HashMap<String, Object>> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestMoneyDetail(String moneyId, int page, int pageSize)
    {
        RedPacketReceiveRequest request = new RedPacketReceiveRequest(context);
        request.setCallback(callback);
        // page is zero-based and Offset is page times pageSize: page 2 with size 20 asks for 20
        // items starting at 40.
        request.sendRequest("https://api.redpacket.example/api/hongbao/detail?ID=" + moneyId + "&Offset="
                + page * pageSize + "&Length=" + pageSize);
    }

    @Override
    public void openMoney(String moneyId, int chatType, int pageTag)
    {
        // chatType and pageTag are ignored, and the request always asks for page 0 with PAGE_SIZE
        // (20) items.
        requestMoneyDetail(moneyId, 0, PAGE_SIZE);
    }
}
