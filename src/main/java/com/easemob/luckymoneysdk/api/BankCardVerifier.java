/*
 * Declares one operation verifying a card binding described by a BankInfo.
 */
package com.easemob.luckymoneysdk.api;

import com.easemob.luckymoneysdk.bean.BankInfo;

public interface BankCardVerifier
{
    public void verifyBankCardBind(BankInfo bankCardInfo);
}
