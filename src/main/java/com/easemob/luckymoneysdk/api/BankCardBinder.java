/*
 * Declares one operation binding a bank card described by a BankInfo.
 */
package com.easemob.luckymoneysdk.api;

import com.easemob.luckymoneysdk.bean.BankInfo;

public interface BankCardBinder
{
    public void bindBankCard(BankInfo bankCardInfo);
}
