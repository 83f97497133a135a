/*
 * Collects a card number, holder name, id number and phone, checks their formats, and asks
 * BindBankCardPresenter to bind the card. The card watcher looks up the card's bank from its first
 * digits through GetCardBinPresenter, which fills the bank name and the allowed number length. A
 * bind answer carries a bill reference. That reference is stored in the BankInfo, and
 * PhoneCaptchaFragment takes over for the texted code. The host activity must be a
 * MoneyBaseActivity, since loading is shown and hidden through it.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.content.Intent;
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
import com.easemob.luckymoneysdk.callback.GetCardBinCallback;
import com.easemob.luckymoneysdk.presenter.impl.BindBankCardPresenter;
import com.easemob.luckymoneysdk.presenter.impl.GetCardBinPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.input.BankCardTextWatcher;
import com.easemob.luckymoneyui.input.PhoneTextWatcher;
import com.easemob.luckymoneyui.ui.activity.LMWebViewActivity;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;

/**
 * The card and its holder, checked here and then bound by a code texted to the phone. It serves
 * adding a card (1), adding one to pay with (2), setting the pay password (3) and recovering it
 * (4).
 */
public class BankCardFragment extends Fragment implements View.OnClickListener, GetCardBinCallback, BindBankCardCallback {
	/**
	 * Indexed by the bind purpose minus one, so the order must match purposes 1 to 4.
	 */
	private static final int[] DOCUMENTS = { R.string.document_add_bankcard, R.string.document_add_pay_bankcard,
			R.string.document_add_bankcard_verify_identity, R.string.document_recover_pwd };
	private EditText cardEdit, nameEdit, idEdit, phoneEdit;
	private TextView bankName;
	private BankCardTextWatcher cardWatcher;
	/**
	 * Built on Next and kept so that toPhoneCaptcha can add the bill reference and pass it on.
	 */
	private BankInfo bank;

	public static BankCardFragment newInstance(int bindFrom, String chargeAmount) {
		BankCardFragment fragment = new BankCardFragment();
		Bundle args = new Bundle();
		args.putInt("bind_from_tag", bindFrom);
		args.putString("extra_charge_amount", chargeAmount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lm_fragment_bind_bankcard, container, false);
		int bindFrom = getArguments().getInt("bind_from_tag", 1);
		((TextView) view.findViewById(R.id.tv_document_message)).setText(DOCUMENTS[bindFrom >= 1 && bindFrom <= 4 ? bindFrom - 1 : 0]);
		bankName = (TextView) view.findViewById(R.id.tv_bank_name);
		cardEdit = (EditText) view.findViewById(R.id.ed_bankcard_number);
		nameEdit = (EditText) view.findViewById(R.id.ed_real_name);
		idEdit = (EditText) view.findViewById(R.id.ed_id_card_number);
		phoneEdit = (EditText) view.findViewById(R.id.ed_phone_number);
		final GetCardBinPresenter bin = new GetCardBinPresenter(getActivity(), this);
		// Only two hooks act: clearing the bank name while the number is incomplete, and starting
		// the bin lookup once enough digits are typed.
		cardWatcher = new BankCardTextWatcher(cardEdit) {
			@Override
			public void onInputChanged() {
			}

			@Override
			public void onIncomplete() {
				bankName.setText("");
			}

			@Override
			public void onBinEntered(String value) {
				bin.getCardBin(value);
			}

			@Override
			public void onLengthChanged(boolean isMax) {
			}
		};
		cardEdit.addTextChangedListener(cardWatcher);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit) {
			@Override
			public void onBeforeChange() {
			}
		});
		view.findViewById(R.id.tv_user_agreement).setOnClickListener(this);
		view.findViewById(R.id.tv_insurance_agreement).setOnClickListener(this);
		view.findViewById(R.id.bind_bankcard_next_step).setOnClickListener(this);
		return view;
	}

	private static String digits(EditText edit) {
		// Removes the spaces that the input watchers insert for grouping, so the checks and the
		// request see only digits.
		return edit.getText().toString().replace(" ", "");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bind_bankcard_next_step) {
			Intent intent = new Intent(getActivity(), LMWebViewActivity.class);
			intent.putExtra("webview_from", v.getId() == R.id.tv_user_agreement ? 1008 : 1009);
			startActivity(intent);
			return;
		}
		int error = 0;
		// Checks run in order and stop at the first failure. A card needs 16 to 19 digits, so
		// "6222 0200 1234 5678" passes with 16.
		if (!digits(cardEdit).matches("\\d{16,19}")) {
			error = R.string.error_is_bankcard_number;
		} else if (nameEdit.getText().toString().trim().isEmpty()) {
			error = R.string.error_name_isnull;
		} else if (!digits(idEdit).matches("\\d{17}[\\dXx]")) {
			error = R.string.error_is_id_card_number;
		} else if (!digits(phoneEdit).matches("1\\d{10}")) {
			error = R.string.error_is_phone_number;
		}
		if (error != 0) {
			showMessage(getString(error));
			return;
		}
		bank = new BankInfo();
		// The values are read again, already trimmed or stripped, so the request carries exactly
		// what was checked.
		bank.cardNo = digits(cardEdit);
		bank.realName = nameEdit.getText().toString().trim();
		bank.IDNo = digits(idEdit);
		bank.phoneNo = digits(phoneEdit);
		((MoneyBaseActivity) getActivity()).showLoading();
		new BindBankCardPresenter(getActivity(), 1001, this).bindBankCard(bank);
	}

	private void showMessage(String message) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showBankName(String result) {
		bankName.setText(result);
	}

	@Override
	public void setEditTextLength(int inputLength) {
		// The bin answer sets how many digits the watcher accepts for this bank's card.
		cardWatcher.maxLength = inputLength;
	}

	@Override
	public void toPhoneCaptcha(String billRef) {
		((MoneyBaseActivity) getActivity()).hideLoading();
		// The bill reference is added to the same BankInfo, so the captcha step has the card
		// details and the reference together.
		bank.billRef = billRef;
		// addToBackStack lets Back return to this form with its fields still filled.
		getFragmentManager().beginTransaction().replace(R.id.bc_fragment_container, PhoneCaptchaFragment.newInstance(bank))
				.addToBackStack(null).commit();
	}

	@Override
	public void startCountdown(String result) {
	}

	@Override
	public void onError(String errorFrom, String errorMsg) {
		((MoneyBaseActivity) getActivity()).hideLoading();
		showMessage(errorMsg);
	}
}
