/*
 * Shows the lucky money records, starting with the received list. The title bar's right text opens
 * a filter popup through RecordFilterListener, and a choice there switches the container between
 * the received and sent lists. The popup and its vertical offset sit in package-visible fields so
 * those listeners can reuse them across clicks.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStatusUtils;
import com.easemob.luckymoneyui.ui.fragment.RecordReceivedFragment;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.widget.ChooseRecordPopup;
import com.easemob.luckymoneyui.widget.LMTitleBar;

public class LMRecordActivity extends MoneyBaseActivity {

	private ProgressBar progressBar;
	/**
	 * Created on the first filter click and reused on every later one.
	 */
	ChooseRecordPopup filterPopup;
	/**
	 * Screen y of the title bar's bottom edge in pixels, set once on the first filter click.
	 */
	int yOffset;

	@Override
	protected void readExtras(Bundle savedInstanceState) {
	}

	@Override
	protected void onNetStatus(NetStatusUtils.NetState netState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.lm_activity_record;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		final String userName = intent
				.getStringExtra("user_name");
		final String avatarUrl = intent
				.getStringExtra("user_to_avatar");
		final LMTitleBar titleBar = (LMTitleBar) findViewById(R.id.title_bar);
		// 7 dp in pixels, used as both the right and the vertical popup offset; at density 2.0 it
		// is 14.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				7, context.getResources().getDisplayMetrics());
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		titleBar.setRightImageLayoutVisibility(View.GONE);
		titleBar.setRightTextLayoutVisibility(View.VISIBLE);
		titleBar.setLeftClickListener(new RecordCloseListener(this));
		titleBar.setRightTextClickListener(new RecordFilterListener(this, titleBar, userName, avatarUrl, margin));
		// The received list shows first; the filter replaces it later.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.record_fragment_container,
						RecordReceivedFragment.newInstance(userName, avatarUrl))
				.commit();
	}

	@Override
	protected View getTargetView() {
		return null;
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

	// 隐藏加载菊花
	public void hideProgress() {
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
	}

	// 显示加载菊花
	public void showProgress() {
		if (progressBar.getVisibility() == View.GONE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

}
