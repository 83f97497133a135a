package com.easemob.luckymoneysdk.helper;

import android.content.Context;

/**
 * Reads "data.BillRef": the bill reference of a card bind, for its SMS check.
 */
public class BankCardBindRequest extends VerifyPayHelper {

    /**
     * All parsing is inherited from VerifyPayHelper; this type only names the request.
     */
    public BankCardBindRequest(Context context) {
        super(context);
    }
}
