/*
 * Second step of binding a bank card: shows the phone the SMS code went to, sends the typed code
 * for verification, and on success swaps in the pay-password screen as step 2 of the host
 * activity. One BankInfo, read from the arguments, carries the whole flow: the typed code, the
 * token from verification and the billRef from a resend are written into it before it is passed
 * on. A countdown on the resend link starts when the view is built and again whenever
 * startCountdown is called.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.BindBankCardCallback;
import com.easemob.luckymoneysdk.callback.CaptchaVerifyCallback;
import com.easemob.luckymoneysdk.presenter.impl.BindBankCardPresenter;
import com.easemob.luckymoneysdk.presenter.impl.BindCardVerifyPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.utils.CountDownButtonHelper;

/**
 * The code texted to the card's phone binds the card; it can be sent again once a minute.
 */
public class PhoneCaptchaFragment extends Fragment implements View.OnClickListener, CaptchaVerifyCallback, BindBankCardCallback {
	/**
	 * Card being bound. It is unparceled in onCreateView and then changed by the click and
	 * callback methods, so it must be set before any of them run.
	 */
	private BankInfo bank;
	private EditText codeEdit;
	/**
	 * Created in onCreateView and cancelled in onDestroyView, so no timer outlives the view.
	 */
	private CountDownButtonHelper countdown;

	public static PhoneCaptchaFragment newInstance(BankInfo bank) {
		PhoneCaptchaFragment fragment = new PhoneCaptchaFragment();
		Bundle args = new Bundle();
		args.putParcelable("bank_info", bank);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lm_fragment_phone_captcha, container, false);
		bank = getArguments().getParcelable("bank_info");
		((TextView) view.findViewById(R.id.tv_captcha_name)).setText(getString(R.string.captcha_send_phone, bank.phoneNo));
		codeEdit = (EditText) view.findViewById(R.id.ed_input_captcha);
		TextView resend = (TextView) view.findViewById(R.id.tv_resend_captcha);
		resend.setOnClickListener(this);
		view.findViewById(R.id.btn_captcha_confirm).setOnClickListener(this);
		countdown = new CountDownButtonHelper(getActivity(), resend, getString(R.string.resend_sms_code));
		// The countdown is started on creation, not only after a resend.
		countdown.run();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		countdown.cancelTimer();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_resend_captcha) {
			// Resend reuses the bind-card request with the same BankInfo; the answer comes back to
			// this fragment as a BindBankCardCallback.
			new BindBankCardPresenter(getActivity(), 1002, this).bindBankCard(bank);
		} else {
			// The code is trimmed and stored in the BankInfo; an empty field is not blocked here
			// and is sent as it is.
			bank.smsCode = codeEdit.getText().toString().trim();
			((LMBankCardActivity) getActivity()).showLoading();
			new BindCardVerifyPresenter(getActivity(), this).bindCardVerify(bank);
		}
	}

	@Override
	public void toSetPayPwd(String token) {
		// The verification token overwrites smsCode, so SetPayPasswordFragment receives the token
		// in that field, not the typed code.
		bank.smsCode = token;
		LMBankCardActivity host = (LMBankCardActivity) getActivity();
		host.hideLoading();
		// Replace drops this fragment from the container, and with no addToBackStack, Back does
		// not return to the code screen.
		host.getSupportFragmentManager().beginTransaction()
				.replace(R.id.bc_fragment_container, SetPayPasswordFragment.newInstance(bank), "set_pay_password").commit();
		host.setTitleText(getString(R.string.title_set_pay_pwd));
		host.setStep(2);
	}

	@Override
	public void startCountdown(String billRef) {
		// The billRef from the resend is kept on the BankInfo that the next bindCardVerify call
		// sends.
		bank.billRef = billRef;
		countdown.run();
	}

	@Override
	public void toPhoneCaptcha(String from) {
	}

	@Override
	public void onError(String errorFrom, String errorMsg) {
		// The answer can arrive after the fragment has left its activity; getActivity() is then
		// null and the error is dropped.
		if (getActivity() != null) {
			((LMBankCardActivity) getActivity()).hideLoading();
			Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
