/*
 * Shows one lucky money screen, picked by the chat type carried in the "money_info" parcelable: 1
 * gives SingleMoneyFragment and 2 gives GroupMoneyFragment. The title bar's left button finishes
 * the activity, and its right button opens the common questions page.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStatusUtils;
import com.easemob.luckymoneyui.ui.fragment.GroupMoneyFragment;
import com.easemob.luckymoneyui.ui.fragment.SingleMoneyFragment;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.widget.LMTitleBar;

public class LMMoneyActivity extends MoneyBaseActivity {

	@Override
	protected void readExtras(Bundle savedInstanceState) {

	}

	@Override
	protected void onNetStatus(NetStatusUtils.NetState netState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.lm_activity_lucky_money;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Extras are read here, because readExtras is left empty.
		MoneyInfo info = (MoneyInfo) intent.getParcelableExtra("money_info");
		int chatType = info.chatType;
		if (chatType == 1) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.money_fragment_container,
							SingleMoneyFragment.newInstance(info)).commit();
		} else if (chatType == 2) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.money_fragment_container,
							GroupMoneyFragment.newInstance(info))
					.commit();
		}
		LMTitleBar titleBar = (LMTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftClickListener(new MoneyCloseListener(this));
		titleBar.setRightClickListener(new MoneyHelpListener(this));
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

}
