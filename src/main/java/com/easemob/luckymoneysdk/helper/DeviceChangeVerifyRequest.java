package com.easemob.luckymoneysdk.helper;

import android.content.Context;

/**
 * Reads "data.BillRef": the reference of a confirmed device change.
 */
public class DeviceChangeVerifyRequest extends VerifyPayHelper {

    /**
     * All parsing is inherited from VerifyPayHelper; this type only names the request.
     */
    public DeviceChangeVerifyRequest(Context context) {
        super(context);
    }
}
