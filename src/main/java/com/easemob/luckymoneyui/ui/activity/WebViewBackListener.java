/*
 * Routes a title bar back click to LMWebViewActivity.onBackPressed, which steps back through the
 * web history before leaving.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.view.View;

class WebViewBackListener implements View.OnClickListener {

    final LMWebViewActivity activity;

    WebViewBackListener(LMWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
