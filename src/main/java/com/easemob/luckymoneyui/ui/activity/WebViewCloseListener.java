/*
 * Closes the web view from the right title text: it hides the keyboard, then finishes at once,
 * skipping the web history that back uses.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.view.View;

class WebViewCloseListener implements View.OnClickListener {

    final LMWebViewActivity activity;

    WebViewCloseListener(LMWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
        activity.finish();
    }

}
