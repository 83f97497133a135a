/*
 * Hosts a bank card binding flow in one fragment container: the intent extras pick a bind mode,
 * which drives the title and the give-up hint, and BankCardFragment is added first. Back handling
 * depends on the step value that fragments set through setStep, and on the fragment back stack.
 * Leaving from the first screen goes through a confirmation dialog, whose confirm callback
 * finishes the activity.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStatusUtils;
import com.easemob.luckymoneyui.ui.fragment.BankCardFragment;
import com.easemob.luckymoneyui.ui.fragment.HintMessageDialog;
import com.easemob.luckymoneyui.ui.fragment.SetPayPasswordFragment;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.widget.LMTitleBar;

public class LMBankCardActivity extends MoneyBaseActivity implements HintMessageDialog.HintDialogListener {

	private LMTitleBar titleBar;
	private int bindFrom = 1;
	private String chargeAmount;
	/**
	 * Step 0 lets back pop the stack or ask to exit, step 1 ignores back, and step 2 hands back to
	 * the pay password fragment.
	 */
	private int step = 0;

	/**
	 * Must run after initViews, because titleBar is null until then. Step 1 hides the left back
	 * area, so neither that button nor system back leaves that step.
	 */
	public void setStep(int step) {
		this.step = step;
		if (step == 1) {
			titleBar.setLeftLayoutVisibility(View.GONE);
		} else {
			titleBar.setLeftLayoutVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void readExtras(Bundle savedInstanceState) {
		// Modes 1 and 2 share the add-card texts, while 3 and 4 each have their own; a missing
		// extra falls back to mode 1.
		bindFrom = getIntent().getIntExtra("bind_from_tag", 1);
		chargeAmount = getIntent().getStringExtra("extra_charge_amount");
	}

	@Override
	protected void onNetStatus(NetStatusUtils.NetState netState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.lm_activity_bind_bankcard;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		titleBar = (LMTitleBar) findViewById(R.id.bc_title_bar);
		setTitleText(getTitleText());
		titleBar.setLeftClickListener(new BankCardBackListener(this));
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.bc_fragment_container,
						BankCardFragment.newInstance(bindFrom, chargeAmount),
						"bind_bank_card").commit();
	}

	public void setTitleText(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleBar.setTitle(title);
		}
	}

	@Override
	protected View getTargetView() {
		return findViewById(R.id.bc_target_layout);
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

	public String getGiveUpHint() {
		// Any mode outside 1 to 4 returns an empty string, and setTitleText then leaves the title
		// unchanged.
		String hintText = "";
		if (bindFrom == 1) {
			hintText = getString(R.string.give_up_add_bankcard);
		} else if (bindFrom == 3) {
			hintText = getString(R.string.give_up_set_pay_pwd);
		} else if (bindFrom == 2) {
			hintText = getString(R.string.give_up_add_bankcard);
		} else if (bindFrom == 4) {
			hintText = getString(R.string.give_up_recover_pwd);
		}
		return hintText;
	}

	public String getTitleText() {
		String titleText = "";
		if (bindFrom == 1) {
			titleText = getString(R.string.title_add_bankcard);
		} else if (bindFrom == 3) {
			titleText = getString(R.string.title_set_pay_pwd);
		} else if (bindFrom == 2) {
			titleText = getString(R.string.title_add_bankcard);
		} else if (bindFrom == 4) {
			titleText = getString(R.string.title_forget_pay_pwd);
		}
		return titleText;
	}

	@Override
	public void onConfirmExit() {
		finish();
	}

	@Override
	public void onCancelExit() {

	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		// Step 1 matches neither branch, so back does nothing there.
		if (step == 0) {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				// The title is reset before popping so the returning screen shows the mode title
				// again.
				setTitleText(getTitleText());
				getSupportFragmentManager().popBackStack();
			} else {
				// Reached only with an empty back stack, that is, on the first screen.
				HintMessageDialog dialog = HintMessageDialog.newInstance(
						getGiveUpHint(), 102);
				dialog.setListener(this);
				dialog.show(getSupportFragmentManager(), "HintMessageDialog");
			}
		} else if (step == 2) {
			// The fragment is looked up by its tag; if none is attached, back is ignored.
			SetPayPasswordFragment fragment = (SetPayPasswordFragment) getSupportFragmentManager()
					.findFragmentByTag("set_pay_password");
			if (fragment != null) {
				fragment.back();
			}
		}
	}
}
