/*
 * Finishes LMMoneyActivity when its title bar's left button is clicked, with no confirmation step.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.view.View;

class MoneyCloseListener implements View.OnClickListener {

    final LMMoneyActivity activity;

    MoneyCloseListener(LMMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
