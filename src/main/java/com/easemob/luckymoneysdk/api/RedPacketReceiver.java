/*
 * Declares receiving a red packet described by a MoneyInfo.
 */
package com.easemob.luckymoneysdk.api;

import com.easemob.luckymoneysdk.bean.MoneyInfo;

public interface RedPacketReceiver
{
    public void receiveRedPacket(MoneyInfo moneyInfo);
}
