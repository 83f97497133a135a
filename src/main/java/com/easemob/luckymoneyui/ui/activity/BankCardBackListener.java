/*
 * Sends a click on the bank card title bar's back area through onBackPressed, so the same step
 * rules as system back apply.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.view.View;

class BankCardBackListener implements View.OnClickListener {

    /**
     * The activity whose back handling every click is routed to.
     */
    final LMBankCardActivity activity;

    BankCardBackListener(LMBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
