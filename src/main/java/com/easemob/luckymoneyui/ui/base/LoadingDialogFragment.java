/*
 * Provides a dialog fragment whose loading and toast calls are forwarded to BaseDialogFragment
 * helpers, and whose dialog has no title and cannot be dismissed by the user.
 */
package com.easemob.luckymoneyui.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.easemob.luckymoneyui.base.BaseDialogFragment;

public class LoadingDialogFragment extends BaseDialogFragment {
    @Override
    public void onPause() {
        super.onPause();
    }

    public void showToast(String msg) {
        displayMessage(msg);
    }

    public void showLoading() {
        setLoadingState(true);
    }

    public void hideLoading() {
        setLoadingState(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets any content, which is why it happens
        // right after the dialog is created and before it is returned.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With the next line this blocks both back-press and outside-touch dismissal, so the
        // dialog closes only when code dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override // com.easemob.luckymoneyui.base.BaseDialogFragment
    protected int getLayoutId() {
        // Returns 0 as the layout id, and with createContentView returning null this class
        // supplies no content of its own.
        return 0;
    }

    @Override // com.easemob.luckymoneyui.base.BaseDialogFragment
    protected View createContentView() {
        return null;
    }

    @Override // com.easemob.luckymoneyui.base.BaseDialogFragment
    protected void initViews(View view, Bundle savedInstanceState) {
    }
}
