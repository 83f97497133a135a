/*
 * Relays the result of opening a money packet to the receiver callback held by OpenMoneyHandler,
 * adding on success the sender's id and nickname taken from the MoneyInfo.
 */
package com.easemob.luckymoneyui.utils;

import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.bean.MoneyInfo;

class MoneyCallForwarder implements LMCallback {
    final MoneyInfo money;
    final OpenMoneyHandler handler;

    MoneyCallForwarder(OpenMoneyHandler openMoneyHandler, MoneyInfo moneyInfo) {
        this.handler = openMoneyHandler;
        this.money = moneyInfo;
    }

    @Override // com.easemob.luckymoneysdk.LMCallback
    public void onSuccess() {
        this.handler.callback.onSuccess(this.money.fromUserId, this.money.fromNickName);
    }

    @Override // com.easemob.luckymoneysdk.LMCallback
    public void onError(String errCode, String errMessage) {
        // Error code and message pass through unchanged.
        this.handler.callback.onError(errCode, errMessage);
    }
}
