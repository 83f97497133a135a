/*
 * Declares sending a red packet described by a MoneyInfo.
 */
package com.easemob.luckymoneysdk.api;

import com.easemob.luckymoneysdk.bean.MoneyInfo;

public interface RedPacketSender
{
    public void sendRedPacket(MoneyInfo moneyInfo);
}
