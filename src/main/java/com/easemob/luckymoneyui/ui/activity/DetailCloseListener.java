/*
 * Closes the detail screen on a title bar click by finishing the activity directly, with no back
 * stack handling.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.view.View;

class DetailCloseListener implements View.OnClickListener {

    final LMDetailActivity activity;

    DetailCloseListener(LMDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
