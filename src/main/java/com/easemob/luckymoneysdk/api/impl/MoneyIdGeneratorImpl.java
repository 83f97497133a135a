/*
 * Sends one request to the id-generation endpoint through a RedPacketSendRequest, which reports
 * the outcome to the callback given at construction; each generate() call builds a new request.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.helper.RedPacketSendRequest;

/**
 * Asks the server for the id of a new red packet.
 */
public class MoneyIdGeneratorImpl
{
    private Context context;
    private LMValueCallback<String> callback;

    public MoneyIdGeneratorImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    public void generate()
    {
        RedPacketSendRequest request = new RedPacketSendRequest(context);
        request.setCallback(callback);
        request.sendRequest("https://api.redpacket.example/api/hongbao/generate-id");
    }
}
