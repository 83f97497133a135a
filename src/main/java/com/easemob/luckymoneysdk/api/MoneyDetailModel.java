/*
 * Declares paged detail loading for a packet and opening a packet.
 */
package com.easemob.luckymoneysdk.api;

public interface MoneyDetailModel
{
    public void requestMoneyDetail(String moneyId, int page, int pageSize);

    public void openMoney(String moneyId, int chatType, int pageTag);
}
