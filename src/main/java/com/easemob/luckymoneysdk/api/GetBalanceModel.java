/*
 * Declares a parameterless request for the wallet balance.
 */
package com.easemob.luckymoneysdk.api;

public interface GetBalanceModel
{
    public void requestBalance();
}
