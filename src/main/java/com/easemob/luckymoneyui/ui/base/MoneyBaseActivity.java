/*
 * Adapts BaseActivity's hooks to the abstract methods that the red-packet screens implement.
 * Loading shows on the target view when loading is enabled and a target exists; otherwise a
 * LoadingDialogFragment is used. hideLoading clears both, so calls from either path stay paired.
 */
package com.easemob.luckymoneyui.ui.base;

import android.os.Bundle;
import android.view.View;

import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStatusUtils;

/**
 * Base of the red-packet screens: reads the extras, forwards network changes, and shows loading
 * either over the target view or, without one, in a loading dialog.
 */
public abstract class MoneyBaseActivity extends BaseActivity {
	/**
	 * Non-null only while the fallback dialog is showing, so a second showLoading cannot stack
	 * another dialog.
	 */
	private LoadingDialogFragment loadingDialog;

	protected abstract void readExtras(Bundle savedInstanceState);

	protected abstract void onNetStatus(NetStatusUtils.NetState netState);

	protected abstract View getTargetView();

	protected abstract void onRetry();

	protected abstract boolean isLoadingEnabled();

	protected abstract boolean isNetworkCheckEnabled();

	@Override
	protected void handleIntent(Bundle bundle) {
		readExtras(bundle);
	}

	@Override
	protected View getLoadingTarget() {
		return getTargetView();
	}

	@Override
	protected void onNetStateChanged(NetStatusUtils.NetState netState) {
		onNetStatus(netState);
	}

	@Override
	protected void onNetConnected() {
		if (isNetworkCheckEnabled()) {
			onRetry();
		}
	}

	@Override
	protected boolean hasTransition() {
		return getTransitionType() != null;
	}

	@Override
	protected boolean isStatusBarTranslucent() {
		return false;
	}

	/**
	 * With loading enabled but no target view, this falls through to the dialog.
	 */
	public void showLoading() {
		if (isLoadingEnabled() && getTargetView() != null) {
			setLoading(true);
		} else if (loadingDialog == null) {
			loadingDialog = new LoadingDialogFragment();
			loadingDialog.show(getSupportFragmentManager(), "loading");
		}
	}

	public void hideLoading() {
		// Both paths are cleared, whatever showLoading chose, so hideLoading is safe to call when
		// nothing is showing.
		if (getTargetView() != null) {
			setLoading(false);
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public void showErrorMessage(String message) {
		showToast(message);
	}
}
