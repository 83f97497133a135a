/*
 * Receives a balance lookup: the result string to show, or an error source and message.
 */
package com.easemob.luckymoneysdk.callback;

public interface GetBalanceCallback {
    void showBalance(String result);

    void onError(String errorFrom, String errorMsg);
}
