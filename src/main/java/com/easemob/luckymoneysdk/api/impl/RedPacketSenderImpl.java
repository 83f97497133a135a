/*
 * Sends a red packet: the amount, greeting, pay password, sender nickname and avatar, packet ID
 * and trade number go to a new RedPacketSendRequest, plus either a single recipient or group
 * fields chosen by chat type.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.RedPacketSender;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.helper.RedPacketSendRequest;

import java.util.HashMap;

public class RedPacketSenderImpl implements RedPacketSender
{
    private Context context;
    private LMValueCallback<String> callback;

    public RedPacketSenderImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void sendRedPacket(MoneyInfo moneyInfo)
    {
        RedPacketSendRequest request = new RedPacketSendRequest(context);
        request.setCallback(callback);
        HashMap params = new HashMap();
        params.put("ID", moneyInfo.moneyID);
        params.put("Amount", moneyInfo.moneyAmount);
        params.put("Message", moneyInfo.moneyGreeting);
        params.put("PayPwd", moneyInfo.payPwd);
        params.put("Nickname", moneyInfo.fromNickName);
        // A null or empty fromAvatarUrl is sent as none.
        params.put("Avatar",
                TextUtils.isEmpty(moneyInfo.fromAvatarUrl) ? "none" : moneyInfo.fromAvatarUrl);
        params.put("BillRef", moneyInfo.tradeNo);

        // Only chatType 1 takes the single-chat branch with Recipient; any other value, such as 0
        // or 2, sends GroupId, Count and Type instead, so the two sets are never both sent.
        if (moneyInfo.chatType == 1)
        {
            // 单聊
            params.put("Recipient", moneyInfo.toUserId);
        }
        else
        {
            // 群聊
            params.put("GroupId", moneyInfo.toGroupId);
            // Appending "" turns the count into text, so 5 becomes "5".
            params.put("Count", moneyInfo.totalCount + "");
            // 该次说带的红包类型
            params.put("Type", moneyInfo.groupMoneyType);
        }
        request.sendRequest("https://api.redpacket.example/api/hongbao/send", params);
    }
}
