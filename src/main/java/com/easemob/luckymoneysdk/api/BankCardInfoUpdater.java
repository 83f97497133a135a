/*
 * Declares one operation updating card details from a WithdrawInfo.
 */
package com.easemob.luckymoneysdk.api;

import com.easemob.luckymoneysdk.bean.WithdrawInfo;

public interface BankCardInfoUpdater
{
    public void updateCardInfo(WithdrawInfo withdrawInfo);
}
