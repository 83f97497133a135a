/*
 * Receives the user's card info lookup: a WithdrawInfo for withdrawing, an int result leading to
 * card binding, or an error source and message.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.WithdrawInfo;

public interface GetUserCardInfoCallBack {
    void toWithdrawMoney(WithdrawInfo withdrawInfo);

    void onInfoError(String errorFrom, String errorMsg);

    void toBindBankCard(int result);
}
