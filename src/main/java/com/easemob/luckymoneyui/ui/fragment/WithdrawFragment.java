/*
 * Withdraw screen of the change flow: it shows the bound card and the balance and takes an amount.
 * On confirm it either refuses the amount with a toast, pushes the screen that completes the
 * card's branch, or opens a password dialog. The dialog sends the withdrawal as soon as six
 * characters are typed, using the amount captured when it opened. Success closes the dialog and
 * goes back; an error clears the password field so it can be typed again. The WithdrawInfo from
 * the arguments supplies the balance, card id and completeness flag for all of these steps.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.WithdrawToAccountCallback;
import com.easemob.luckymoneysdk.presenter.impl.WithdrawToAccountPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMChangeActivity;
import com.easemob.luckymoneyui.utils.LMMoneyManager;

/**
 * Withdraws change to the bound card: checks the amount, has the card's branch completed first,
 * then asks for the pay password.
 */
public class WithdrawFragment extends Fragment implements View.OnClickListener, WithdrawToAccountCallback {
	private WithdrawInfo info;
	private EditText amountEdit;
	/**
	 * Kept so the callbacks can dismiss the dialog or clear its password field; only showPwdDialog
	 * sets it.
	 */
	private Dialog pwdDialog;

	public static WithdrawFragment newInstance(WithdrawInfo info) {
		WithdrawFragment fragment = new WithdrawFragment();
		Bundle args = new Bundle();
		args.putParcelable("withdraw_info", info);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lm_fragment_withdraw_money, container, false);
		info = getArguments().getParcelable("withdraw_info");
		((TextView) view.findViewById(R.id.tv_withdraw_bankcard_name)).setText(info.bankName + " (" + info.cardSuffix + ")");
		((TextView) view.findViewById(R.id.tv_withdraw_change_balance)).setText(getString(R.string.small_change_balance, info.balance));
		amountEdit = (EditText) view.findViewById(R.id.et_withdraw_amount);
		view.findViewById(R.id.tv_withdraw_all).setOnClickListener(this);
		view.findViewById(R.id.btn_change_withdraw_confrim).setOnClickListener(this);
		return view;
	}

	private LMChangeActivity host() {
		return (LMChangeActivity) getActivity();
	}

	/** The message that refuses the amount, or null when it may be withdrawn. */
	private String check(String amount) {
		if (TextUtils.isEmpty(amount)) {
			return getString(R.string.withdraw_money_not_null);
		}
		double value;
		try {
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			// Text that is not a number, such as "1.2.3", becomes 0 and so gets the not-zero
			// message instead of an exception.
			value = 0;
		}
		if (value <= 0) {
			return getString(R.string.withdraw_money_not_zero);
		}
		// The balance is checked before the fixed 5000 cap: with a balance of 8000, 6000 passes
		// the balance check and is refused by the cap; with a balance of 300, 400 gets the balance
		// message. info.balance is parsed on every check and must hold a number.
		if (value > Double.parseDouble(info.balance)) {
			return getString(R.string.withdraw_money_not_max_change);
		}
		if (value > 5000) {
			return getString(R.string.withdraw_money_not_max_five_thousand);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_withdraw_all) {
			// Withdraw-all fills the field with the balance text as it is; the value is still
			// checked on confirm.
			amountEdit.setText(info.balance);
			return;
		}
		// The trimmed text is checked, so spaces around the number do not cause a refusal.
		String refused = check(amountEdit.getText().toString().trim());
		if (refused != null) {
			ChangeFragment.toast(this, refused);
		} else if (!info.isCompleteCard) {
			ChangeFragment.push(this, CompleteCardFragment.newInstance(info));
			host().setTitleText(getString(R.string.complete_card_information));
		} else {
			// The field is read again and trimmed the same way, so the dialog gets the amount
			// exactly as it was checked.
			showPwdDialog(amountEdit.getText().toString().trim());
		}
	}

	private void showPwdDialog(final String amount) {
		// A new dialog is built on each confirm, and pwdDialog then points to it.
		pwdDialog = new Dialog(getActivity(), R.style.EMDialogStyle);
		pwdDialog.setContentView(R.layout.lm_pay_has_pwd_dialog);
		((TextView) pwdDialog.findViewById(R.id.tv_pay_money_amount)).setText(getString(R.string.money_detail_money_unit, amount));
		pwdDialog.findViewById(R.id.ib_pay_closed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdDialog.dismiss();
			}
		});
		pwdDialog.findViewById(R.id.layout_pay).setVisibility(View.GONE);
		pwdDialog.findViewById(R.id.btn_forget_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdDialog.dismiss();
				// Forgot-password opens the bank card screens with 4, which startBankCard
				// documents as recovering the password.
				LMMoneyManager.getInstance().startBankCard(getActivity(), 4);
			}
		});
		final EditText pwd = (EditText) pwdDialog.findViewById(R.id.et_pay_pwd);
		pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Sends only when the length becomes exactly six; the empty text that onError sets
				// does not send, and a fresh six characters are then needed.
				if (s.length() == 6) {
					host().showProgress();
					// Uses the amount captured when the dialog opened, not the current field text.
					new WithdrawToAccountPresenter(getActivity(), WithdrawFragment.this).withdrawToAccount(amount, info.bankCardId,
							s.toString());
				}
			}
		});
		pwdDialog.show();
	}

	@Override
	public void dismissAndRefresh() {
		host().hideProgress();
		// The dialog is dismissed before going back, so it does not stay open over the previous
		// screen.
		pwdDialog.dismiss();
		ChangeFragment.toast(this, getString(R.string.msg_withdraw_success) + getString(R.string.before_tomorrow_24_hour_to_account));
		host().onBackPressed();
	}

	@Override
	public void onError(String errorFrom, String errorMsg) {
		// A late error after the fragment has detached is ignored. Otherwise the password field is
		// emptied for a retry while the dialog stays open.
		if (getActivity() != null) {
			host().hideProgress();
			((EditText) pwdDialog.findViewById(R.id.et_pay_pwd)).setText("");
			ChangeFragment.toast(this, errorMsg);
		}
	}
}
