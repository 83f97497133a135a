/*
 * Final step of the bank card flow: the pay password is typed into a GridPasswordView, then typed
 * again, and only matching entries go to SetPayPwdPresenter with the BankInfo from the arguments.
 * The field first holds the first entry and so tells which of the two entries is in progress;
 * restart returns to the first entry. On success the host activity finishes with RESULT_OK; after
 * a mismatch or a server error the user starts over.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.SetPayPwdCallback;
import com.easemob.luckymoneysdk.presenter.impl.SetPayPwdPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.jungly.gridpasswordview.GridPasswordView;

/**
 * The six-digit pay password, typed twice.
 */
public class SetPayPasswordFragment extends Fragment implements GridPasswordView.OnPasswordChangedListener, SetPayPwdCallback {
	private BankInfo bank;
	private GridPasswordView input;
	private TextView hint, error;
	/**
	 * First entry, or null while the first entry is being typed.
	 */
	private String first;

	public static SetPayPasswordFragment newInstance(BankInfo bank) {
		SetPayPasswordFragment fragment = new SetPayPasswordFragment();
		Bundle args = new Bundle();
		args.putParcelable("bank_info", bank);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lm_fragment_set_pay_password, container, false);
		bank = getArguments().getParcelable("bank_info");
		hint = (TextView) view.findViewById(R.id.tv_pay_password_hint);
		error = (TextView) view.findViewById(R.id.tv_set_pay_error_hint);
		input = (GridPasswordView) view.findViewById(R.id.gpv_pay_inputView);
		input.setOnPasswordChangedListener(this);
		return view;
	}

	/**
	 * Resets to the first entry. It leaves the error text alone, so a mismatch message set just
	 * before stays visible.
	 */
	private void restart() {
		first = null;
		hint.setText(R.string.tv_password_hint_one);
		input.clearPassword();
	}

	@Override
	public void onTextChanged(String psw) {
	}

	@Override
	public void onInputFinish(String psw) {
		// Called when the grid is full. The first entry is stored and the grid is cleared for the
		// repeat, and any earlier mismatch message is hidden.
		if (first == null) {
			first = psw;
			error.setVisibility(View.INVISIBLE);
			hint.setText(R.string.tv_password_hint_two);
			input.clearPassword();
		} else if (first.equals(psw)) {
			// Matching entries go into the BankInfo, which already carries the captcha step's
			// token in smsCode.
			bank.payPassword = psw;
			((LMBankCardActivity) getActivity()).showLoading();
			new SetPayPwdPresenter(getActivity(), this).setPayPwd(bank);
		} else {
			// A mismatch shows the error and goes back to the first entry, not just the second.
			error.setVisibility(View.VISIBLE);
			restart();
		}
	}

	/** Back returns from the second entry to the first, and from the first asks whether to give up. */
	public void back() {
		// From the second entry, Back only restarts.
		if (first != null) {
			restart();
			return;
		}
		LMBankCardActivity host = (LMBankCardActivity) getActivity();
		// The host is set as the dialog's listener, so the host handles the answer to the give-up
		// question.
		HintMessageDialog dialog = HintMessageDialog.newInstance(host.getGiveUpHint(), 102);
		dialog.setListener(host);
		dialog.show(host.getSupportFragmentManager(), "HintMessageDialog");
	}

	@Override
	public void toChangActivity() {
		((LMBankCardActivity) getActivity()).hideLoading();
		Toast.makeText(getActivity(), R.string.str_set_psd_success, Toast.LENGTH_SHORT).show();
		// RESULT_OK is set before finish so that the screen that started the bank card flow gets
		// it.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@Override
	public void onError(String errorFrom, String errorMsg) {
		((LMBankCardActivity) getActivity()).hideLoading();
		Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
		// After a failed request both entries must be typed again.
		restart();
	}
}
