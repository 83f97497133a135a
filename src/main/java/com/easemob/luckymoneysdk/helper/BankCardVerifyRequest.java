package com.easemob.luckymoneysdk.helper;

import android.content.Context;

/**
 * Reads "data.BillRef": the one-time ticket that a verified card gives for setting the pay password.
 */
public class BankCardVerifyRequest extends VerifyPayHelper {

    /**
     * Same parsing as the other VerifyPayHelper requests; only the meaning differs.
     */
    public BankCardVerifyRequest(Context context) {
        super(context);
    }
}
