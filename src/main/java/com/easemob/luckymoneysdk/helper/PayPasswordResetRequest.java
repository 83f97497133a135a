package com.easemob.luckymoneysdk.helper;

import android.content.Context;

/**
 * Reads "data.BillRef": the reference of a pay password change.
 */
public class PayPasswordResetRequest extends VerifyPayHelper {

    /**
     * All parsing is inherited from VerifyPayHelper; this type only names the request.
     */
    public PayPasswordResetRequest(Context context) {
        super(context);
    }
}
