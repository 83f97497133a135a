/*
 * Shows the small change screen: ChangeFragment goes into the container first, and deeper screens
 * that fragments push on the back stack are unwound here by onBackPressed. On each step back it
 * also restores the title and the right text for the depth it returns to. The right text opens the
 * change detail web page, and fragments call showProgress and hideProgress to toggle the progress
 * bar.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStatusUtils;
import com.easemob.luckymoneyui.ui.fragment.ChangeFragment;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.widget.LMTitleBar;

public class LMChangeActivity extends MoneyBaseActivity {

	private String avatarUrl = "";
	private String userName = "";
	private LMTitleBar titleBar;
	private ProgressBar progressBar;

	@Override
	protected void readExtras(Bundle savedInstanceState) {
		// getStringExtra gives null for a missing extra, which replaces the empty-string defaults.
		userName = getIntent().getStringExtra("user_name");
		avatarUrl = getIntent().getStringExtra("user_to_avatar");
	}

	@Override
	protected void onNetStatus(NetStatusUtils.NetState netState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.lm_activity_change;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		titleBar = (LMTitleBar) findViewById(R.id.change_title_bar);
		titleBar.setRightImageLayoutVisibility(View.GONE);
		titleBar.setRightTextLayoutVisibility(View.VISIBLE);
		titleBar.setLeftClickListener(new ChangeBackListener(this));
		titleBar.setRightTextClickListener(new ChangeDetailListener(this));
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.change_fragment_container,
						ChangeFragment.newInstance(avatarUrl, userName))
				.commit();
	}

	/**
	 * Empty or null titles are ignored, so the current title stays.
	 */
	public void setTitleText(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleBar.setTitle(title);
		}
	}

	@Override
	protected View getTargetView() {
		return null;
	}

	public void setRightTextVisible(boolean visible) {
		if (visible) {
			titleBar.setRightTextLayoutVisibility(View.VISIBLE);
		} else {
			titleBar.setRightTextLayoutVisibility(View.GONE);
		}
	}

	@Override
	protected void onRetry() {

	}

	@Override
	protected boolean isLoadingEnabled() {
		return false;
	}

	@Override
	protected boolean isNetworkCheckEnabled() {
		return false;
	}

	@Override
	protected BaseActivity.TransitionType getTransitionType() {
		return null;
	}

	/**
	 * Only switches between VISIBLE and GONE; neither method changes an INVISIBLE bar.
	 */
	public void hideProgress() {
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void showProgress() {
		if (progressBar.getVisibility() == View.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// At depth 1, back returns to the first screen, which shows the detail text. At depth
			// 2 it returns to the withdraw screen, which hides that text. A deeper stack falls
			// through both checks, and back does nothing.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				setRightTextVisible(true);
				setTitleText(getString(R.string.title_small_change));
				getSupportFragmentManager().popBackStack();
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
				setRightTextVisible(false);
				setTitleText(getString(R.string.title_change_withdraw));
				getSupportFragmentManager().popBackStack();
			}
		} else {
			// An empty back stack means the first screen is showing, so back leaves.
			finish();
		}
	}
}
