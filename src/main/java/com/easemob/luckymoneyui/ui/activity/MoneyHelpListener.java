/*
 * Opens the web view with code 1003, which LMWebViewActivity maps to the common questions page and
 * its title.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.content.Intent;
import android.view.View;

class MoneyHelpListener implements View.OnClickListener {

    final LMMoneyActivity activity;

    MoneyHelpListener(LMMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LMWebViewActivity.class);
        intent.putExtra("webview_from", 1003);
        activity.startActivity(intent);
    }

}
