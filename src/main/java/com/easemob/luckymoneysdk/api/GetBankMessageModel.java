/*
 * Declares a lookup of bank details by card number.
 */
package com.easemob.luckymoneysdk.api;

public interface GetBankMessageModel
{
    public void requestBankMessage(String cardNo);
}
