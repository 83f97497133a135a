/*
 * Opens the web view with code 1006, which LMWebViewActivity maps to the change detail page and
 * its title.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.content.Intent;
import android.view.View;

class ChangeDetailListener implements View.OnClickListener {

    final LMChangeActivity activity;

    ChangeDetailListener(LMChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's context field is the source of the intent.
        Intent intent = new Intent(activity.context, LMWebViewActivity.class);
        intent.putExtra("webview_from", 1006);
        activity.startActivity(intent);
    }

}
