package com.easemob.luckymoneysdk.helper;

import android.content.Context;

/**
 * Reads "data.BillRef": the reference of a card's branch update.
 */
public class CardInfoUpdateRequest extends VerifyPayHelper {

    /**
     * All parsing is inherited from VerifyPayHelper; this type only names the request.
     */
    public CardInfoUpdateRequest(Context context) {
        super(context);
    }
}
