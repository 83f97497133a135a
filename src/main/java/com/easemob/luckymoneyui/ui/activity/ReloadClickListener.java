/*
 * Retries loading the hosting LMWebViewActivity's page when clicked, reading its url, headers,
 * progress bar and web view fields directly, so those must be set before any click arrives.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.view.View;

import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.netstatus.NetStatusUtils;

class ReloadClickListener implements View.OnClickListener {
    final LMWebViewActivity activity;

    ReloadClickListener(LMWebViewActivity lmWebViewActivity) {
        this.activity = lmWebViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Without a connection nothing is loaded and only an error message appears.
        if (NetStatusUtils.isNetworkAvailable(this.activity)) {
            this.activity.progressBar.setVisibility(View.VISIBLE);
            this.activity.webView.loadUrl(this.activity.url, this.activity.headers);
        } else {
            this.activity.showErrorMessage(this.activity.getString(R.string.error_not_net_connect));
        }
    }
}
