package com.easemob.luckymoneysdk.helper;

import android.content.Context;

/**
 * The bank branches, parsed like the other bank directory answers.
 */
public class BankBranchesRequest extends BankListRequest {

    /**
     * Uses the same parsing as BankListRequest; fields a branch lacks stay empty strings.
     */
    public BankBranchesRequest(Context context) {
        super(context);
    }
}
