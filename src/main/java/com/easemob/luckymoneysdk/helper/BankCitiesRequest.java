package com.easemob.luckymoneysdk.helper;

import android.content.Context;

/**
 * The bank cities, parsed like the other bank directory answers.
 */
public class BankCitiesRequest extends BankListRequest {

    /**
     * Uses the same parsing as BankListRequest; fields a city lacks stay empty.
     */
    public BankCitiesRequest(Context context) {
        super(context);
    }
}
