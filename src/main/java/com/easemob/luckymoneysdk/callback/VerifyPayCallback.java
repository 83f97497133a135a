/*
 * Receives pay verification: the bill reference on success, or an error source and message.
 */
package com.easemob.luckymoneysdk.callback;

public interface VerifyPayCallback {

    void verifyPaySuccess(String billRef);

    void verifyPayError(String errorFrom, String errorMsg);
}
