/*
 * Receives the result of setting a pay password: a signal to change activity, or an error source
 * and message.
 */
package com.easemob.luckymoneysdk.callback;

public interface SetPayPwdCallback {
    void toChangActivity();

    void onError(String errorFrom, String errorMsg);
}
