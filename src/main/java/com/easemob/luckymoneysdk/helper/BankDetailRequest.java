package com.easemob.luckymoneysdk.helper;

import android.content.Context;

/**
 * The bank details, parsed like the other bank directory answers.
 */
public class BankDetailRequest extends BankListRequest {

    /**
     * Uses the same parsing as BankListRequest; fields the detail lacks stay empty.
     */
    public BankDetailRequest(Context context) {
        super(context);
    }
}
