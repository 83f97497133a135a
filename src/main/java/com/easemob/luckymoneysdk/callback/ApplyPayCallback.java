/*
 * Receives an apply-pay outcome: a BankInfo on success, else an error source and message.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.BankInfo;

public interface ApplyPayCallback {
    void applyPaySuccess(BankInfo bankInfo);

    void applyPayError(String errorFrom, String errorMsg);
}
