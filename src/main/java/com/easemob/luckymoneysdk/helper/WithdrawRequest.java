package com.easemob.luckymoneysdk.helper;

import android.content.Context;

/**
 * Reads "data.BillRef": the bill reference of a withdrawal.
 */
public class WithdrawRequest extends VerifyPayHelper {

    /**
     * All parsing is inherited from VerifyPayHelper; this type only names the request.
     */
    public WithdrawRequest(Context context) {
        super(context);
    }
}
