/*
 * Sends a click on the change screen's back area through LMChangeActivity.onBackPressed, so it
 * unwinds the fragment back stack like system back.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.view.View;

class ChangeBackListener implements View.OnClickListener {

    final LMChangeActivity activity;

    ChangeBackListener(LMChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
