/*
 * Declares a withdrawal from a card id, pay password and amount.
 */
package com.easemob.luckymoneysdk.api;

public interface WithdrawApi
{
    public void withdraw(String cardId, String payPassword, String withdrawAmount);
}
