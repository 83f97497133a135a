package com.easemob.luckymoneysdk.helper;

import android.content.Context;

/**
 * Reads "data.BillRef": the bill reference of a card payment, for its SMS check.
 */
public class RechargeRequest extends VerifyPayHelper {

    /**
     * All parsing is inherited from VerifyPayHelper; this type only names the request.
     */
    public RechargeRequest(Context context) {
        super(context);
    }
}
