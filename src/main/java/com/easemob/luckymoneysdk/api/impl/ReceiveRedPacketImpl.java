/*
 * Claims a red packet for the receiver: the packet ID and the receiver's nickname and avatar go in
 * a map to a new RedPacketReceiveRequest, whose results go to a callback typed as a map of strings
 * to objects.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.RedPacketReceiver;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.helper.RedPacketReceiveRequest;

import java.util.HashMap;

public class ReceiveRedPacketImpl implements RedPacketReceiver
{
    private Context context;
    private LMValueCallback<HashMap<String, Object>> callback;

    public ReceiveRedPacketImpl(Context context, LMValueCallback<HashMap<String, Object>> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void receiveRedPacket(MoneyInfo moneyInfo)
    {
        RedPacketReceiveRequest request = new RedPacketReceiveRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ID", moneyInfo.moneyID);
        params.put("Nickname", moneyInfo.toNickName);
        // TextUtils.isEmpty is true for both null and "", so a missing avatar URL is sent as the
        // text none; for example, a null toAvatarUrl yields Avatar=none.
        params.put("Avatar",
                TextUtils.isEmpty(moneyInfo.toAvatarUrl) ? "none" : moneyInfo.toAvatarUrl);
        request.sendRequest("https://api.redpacket.example/api/hongbao/receive", params);
    }
}
