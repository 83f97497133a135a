/*
 * Receives pay-info results and picks which dialog follows: a pay tip, add-card pay, password or
 * no-password dialog, each given the PayInfo and most also given the MoneyInfo being paid; errors
 * arrive with a source and message.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;

public interface PayInfoCallback {
    void showPayTipDialog(int from, PayInfo payInfo);

    void showAddCardPayDialog(MoneyInfo moneyInfo, PayInfo payInfo, int from);

    void showPwdDialog(MoneyInfo moneyInfo, PayInfo payInfo);

    void showNoPwdDialog(MoneyInfo moneyInfo, PayInfo payInfo);

    void showPayInfoError(String errorFrom, String errorMsg);
}
