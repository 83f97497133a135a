/*
 * Receives send-money outcomes: a pay-password error with its count, a device SMS prompt with
 * phone number and bill reference, the red packet id to post to chat, or an error.
 */
package com.easemob.luckymoneysdk.callback;

public interface SendMoneyCallback {
    void showPayPwdErrorDialog(String errorCnt, String errorMsg);

    void showDeviceSmsDialog(String phoneNum, String billRef);

    void sendMoneyToChat(String redPacketId);

    void sendMoneyError(String errorFrom, String errorMsg);
}
