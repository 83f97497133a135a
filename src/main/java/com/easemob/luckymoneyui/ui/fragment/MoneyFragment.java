/*
 * Runs the send flow for the packet pages. submit checks the form through the subclass, fills in
 * the amount and greeting, and asks PayInfoPresenter how the packet can be paid; the presenter
 * answers by calling one of the show dialog methods. payType 1 applies for a card payment, asks
 * for the SMS code and verifies it before sending, while other types send at once. The server may
 * also ask for a device SMS check. sendMoneyToChat returns the greeting and packet id to the
 * calling activity. All pay dialogs share one dialog field, so only one is open at a time.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.Toast;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.callback.ApplyPayCallback;
import com.easemob.luckymoneysdk.callback.PayInfoCallback;
import com.easemob.luckymoneysdk.callback.SendMoneyCallback;
import com.easemob.luckymoneysdk.callback.VerifyPayCallback;
import com.easemob.luckymoneysdk.presenter.impl.ApplyPayPresenter;
import com.easemob.luckymoneysdk.presenter.impl.PayInfoPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SendMoneyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.VerifyPayPresenter;
import com.easemob.luckymoneysdk.presenter.impl.VerifySmsPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.input.PayResultListener;
import com.easemob.luckymoneyui.utils.ClickUtils;
import com.easemob.luckymoneyui.utils.LMMoneyManager;
import com.jungly.gridpasswordview.GridPasswordView;

/**
 * The send form shared by the one-to-one and group pages: checks the form, asks how the packet
 * can be paid, shows the matching pay dialog, pays and sends, and returns the packet to the chat.
 */
abstract class MoneyFragment extends Fragment implements PayInfoCallback, PayResultListener, ApplyPayCallback, VerifyPayCallback,
		SendMoneyCallback, HintMessageDialog.HintDialogListener {
	/**
	 * Visible to subclasses so they can read and fill it; set from the arguments in onCreateView
	 * and then carried through pay and send.
	 */
	MoneyInfo info;
	/**
	 * Read by the subclasses' total().
	 */
	EditText amountEdit;
	private EditText greetingEdit;
	private TextView moneyText;
	/**
	 * The PayInfo last shown in the password dialog; choosePay, card verification and the retry
	 * after a wrong password all use it.
	 */
	private PayInfo payInfo;
	/**
	 * The one open pay dialog; showDialog dismisses it before opening the next.
	 */
	private Dialog dialog;
	/**
	 * Counter for the greeting button, taken modulo the array length; with 3 greetings, clicks
	 * show entries 0, 1, 2, 0 and so on.
	 */
	private int greeting;

	abstract int layoutId();

	abstract int sendButtonId();

	/** The sum the packet costs, as typed so far. */
	abstract double total();

	/** The message that refuses the form, or null once the packet's fields are set from it. */
	abstract String check();

	static Bundle args(MoneyInfo info) {
		Bundle args = new Bundle();
		args.putParcelable("money_info", info);
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId(), container, false);
		info = getArguments().getParcelable("money_info");
		view.findViewById(R.id.title_layout).setVisibility(View.GONE);
		amountEdit = (EditText) view.findViewById(R.id.et_money_amount);
		greetingEdit = (EditText) view.findViewById(R.id.et_greetings);
		moneyText = (TextView) view.findViewById(R.id.tv_money);
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refresh();
			}
		});
		view.findViewById(R.id.btn_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] greetings = getResources().getStringArray(R.array.greetings);
				greetingEdit.setText(greetings[greeting++ % greetings.length]);
			}
		});
		view.findViewById(sendButtonId()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return view;
	}

	/**
	 * Empty or non-numeric text gives 0 instead of an exception, so total() and the checks treat a
	 * half-typed field as zero.
	 */
	static double number(EditText edit) {
		try {
			return Double.parseDouble(edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Called from the text watchers and the type toggle. For example, "avg" with 1.5 over 3 shares
	 * shows ￥4.50.
	 */
	void refresh() {
		moneyText.setText(String.format("￥%.2f", total()));
	}

	void toast(String message) {
		if (getActivity() != null && !TextUtils.isEmpty(message)) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	private void submit() {
		// A second tap within ClickUtils' interval is dropped, so one tap makes one pay-info
		// request.
		if (ClickUtils.isFastClick()) {
			return;
		}
		// check both validates and, when the form passes, writes the subclass's fields into info.
		String refused = check();
		if (refused != null) {
			toast(refused);
			return;
		}
		// The amount goes out as a two-decimal string; for example, 3 × 1.5 becomes "4.50".
		info.moneyAmount = String.format("%.2f", total());
		String greetingText = greetingEdit.getText().toString().trim();
		// An empty or blank greeting falls back to the default greeting.
		info.moneyGreeting = greetingText.isEmpty() ? getString(R.string.default_money_greeting) : greetingText;
		new PayInfoPresenter(getActivity(), this).getPayInfo(info);
	}

	/**
	 * Returns the dialog's decor view so callers can find their own ids. The amount label and the
	 * close button are wired only when the layout contains them, because findViewById returns null
	 * otherwise.
	 */
	private View showDialog(int layout) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(getActivity(), R.style.EMDialogStyle);
		dialog.setContentView(layout);
		dialog.show();
		View amount = dialog.findViewById(R.id.tv_pay_money_amount);
		if (amount != null) {
			((TextView) amount).setText(getString(R.string.money_detail_money_unit, info.moneyAmount));
		}
		View close = dialog.findViewById(R.id.ib_pay_closed);
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		return dialog.getWindow().getDecorView();
	}

	@Override
	public void showPayTipDialog(int from, PayInfo payInfo) {
		// from indexes this array directly, so the presenter must pass a value from 0 to 3.
		int[] messages = { R.string.jd_limit_msg, R.string.change_limit_msg, R.string.single_limit_msg, R.string.single_out_msg };
		View view = showDialog(R.layout.lm_pay_tips_dialog);
		((TextView) view.findViewById(R.id.tv_msg)).setText(messages[from]);
		view.findViewById(R.id.dialog_hint_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void showAddCardPayDialog(MoneyInfo moneyInfo, PayInfo payInfo, int from) {
		View view = showDialog(R.layout.lm_pay_add_card_dialog);
		((TextView) view.findViewById(R.id.tv_pay_change_balance)).setText(getString(R.string.small_change_balance,
				String.format("%.2f", payInfo.balance)));
		view.findViewById(R.id.layout_pay_add_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Request code 2 is the one onActivityResult matches; the amount is passed on to
				// the card screens.
				startActivityForResult(LMMoneyManager.bankCardIntent(getActivity(), 2, info.moneyAmount), 2);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the card screens return OK, asks for pay info again so that the new state leads to
		// the next pay dialog.
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			new PayInfoPresenter(getActivity(), this).getPayInfo(info);
		}
	}

	@Override
	public void showPwdDialog(MoneyInfo moneyInfo, final PayInfo payInfo) {
		this.payInfo = payInfo;
		// The pay-type label shows the bank name and card suffix for payType 1 and change for any
		// other type; choosePay and onCancelExit reopen this dialog with the stored payInfo.
		View view = showDialog(R.layout.lm_pay_has_pwd_dialog);
		((TextView) view.findViewById(R.id.tv_pay_type_text)).setText(payInfo.payType == 1 ? payInfo.bankName + " (" + payInfo.cardSuffix
				+ ")" : getString(R.string.small_change));
		view.findViewById(R.id.layout_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePay();
			}
		});
		view.findViewById(R.id.btn_forget_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirmExit();
			}
		});
		((GridPasswordView) view.findViewById(R.id.et_pay_pwd)).setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onTextChanged(String psw) {
			}

			@Override
			public void onInputFinish(String psw) {
				// Completing the password grid sets the password on info and pays at once; there
				// is no confirm button.
				info.payPwd = psw;
				dialog.dismiss();
				onPay(info, payInfo);
			}
		});
	}

	/** Change or the bound card, as far as each can pay. */
	private void choosePay() {
		View view = showDialog(R.layout.lm_choose_pay_dialog);
		((TextView) view.findViewById(R.id.tv_pay_jd)).setText(payInfo.bankName + " (" + payInfo.cardSuffix + ")");
		// Each row is enabled only when PayInfo says that method can pay; a disabled row takes no
		// clicks.
		view.findViewById(R.id.layout_pay_change).setEnabled(payInfo.isChangeAvailable);
		view.findViewById(R.id.layout_pay_jd).setEnabled(payInfo.isBindCard);
		View.OnClickListener choice = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any id other than the card row, the back button included, gives payType 0; the
				// password dialog then reopens with that choice.
				payInfo.payType = v.getId() == R.id.layout_pay_jd ? 1 : 0;
				showPwdDialog(info, payInfo);
			}
		};
		view.findViewById(R.id.layout_pay_change).setOnClickListener(choice);
		view.findViewById(R.id.layout_pay_jd).setOnClickListener(choice);
		view.findViewById(R.id.ib_choose_pay_back).setOnClickListener(choice);
	}

	/**
	 * Pays without a password step, using the PayInfo the presenter passed in.
	 */
	@Override
	public void showNoPwdDialog(MoneyInfo moneyInfo, final PayInfo payInfo) {
		View view = showDialog(R.layout.lm_pay_change_no_pwd_dialog);
		view.findViewById(R.id.btn_pay_no_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onPay(info, payInfo);
			}
		});
	}

	@Override
	public void showPayInfoError(String errorFrom, String errorMsg) {
		toast(errorMsg);
	}

	@Override
	public void onPay(MoneyInfo moneyInfo, PayInfo payInfo) {
		// payType 1 applies for a card payment and waits for the SMS code through applyPaySuccess;
		// any other type sends straight away.
		if (payInfo.payType == 1) {
			new ApplyPayPresenter(getActivity(), this).applyPay(payInfo, moneyInfo.moneyAmount);
		} else {
			send();
		}
	}

	private void send() {
		new SendMoneyPresenter(getActivity(), this, 0).sendMoney(info);
	}

	/** Asks for the code texted to the phone and hands it on once six digits are in. */
	private void askSmsCode(String phone, final LMValueCallback<String> onCode) {
		View view = showDialog(R.layout.lm_pay_sms_dialog);
		((TextView) view.findViewById(R.id.tv_cell_no)).setText(getString(R.string.captcha_send_phone, phone));
		view.findViewById(R.id.btn_sms_closed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((EditText) view.findViewById(R.id.et_sms_code)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The code is handed on as soon as its length reaches six, with no confirm button.
				if (s.length() == 6) {
					dialog.dismiss();
					onCode.onSuccess(s.toString());
				}
			}
		});
	}

	@Override
	public void applyPaySuccess(BankInfo bankInfo) {
		// The phone number comes from the apply response; the code is verified against the stored
		// payInfo and the same amount.
		askSmsCode(bankInfo.phoneNo, new LMValueCallback<String>() {
			@Override
			public void onSuccess(String code) {
				new VerifyPayPresenter(getActivity(), MoneyFragment.this).verifyPay(payInfo, code, info.moneyAmount);
			}

			@Override
			public void onError(String errorCode, String message) {
			}
		});
	}

	@Override
	public void applyPayError(String errorFrom, String errorMsg) {
		toast(errorMsg);
	}

	@Override
	public void verifyPaySuccess(String billRef) {
		// The bill reference from verification is stored as tradeNo so that the packet sent next
		// carries it.
		info.tradeNo = billRef;
		send();
	}

	@Override
	public void verifyPayError(String errorFrom, String errorMsg) {
		toast(errorMsg);
	}

	/**
	 * Last step: the calling activity gets RESULT_OK with the greeting under "money_greeting" and
	 * the packet id under "ID", and then this activity closes.
	 */
	@Override
	public void sendMoneyToChat(String redPacketId) {
		Intent result = new Intent();
		result.putExtra("money_greeting", info.moneyGreeting);
		result.putExtra("ID", redPacketId);
		getActivity().setResult(Activity.RESULT_OK, result);
		getActivity().finish();
	}

	@Override
	public void showPayPwdErrorDialog(String errorCnt, String errorMsg) {
		// errorCnt is not shown. Kind 103 labels the buttons forgot password and retry, and they
		// come back here as onConfirmExit or onCancelExit.
		HintMessageDialog hint = HintMessageDialog.newInstance(errorMsg, 103);
		hint.setListener(this);
		hint.show(getFragmentManager(), "HintMessageDialog");
	}

	/** "Forgot password" recovers it on the bank card screens. */
	@Override
	public void onConfirmExit() {
		// The password dialog's forgot button also lands here, so whichever pay dialog is open
		// gets closed first.
		if (dialog != null) {
			dialog.dismiss();
		}
		LMMoneyManager.getInstance().startBankCard(getActivity(), 4);
	}

	/** Another try asks for the password again. */
	@Override
	public void onCancelExit() {
		// Reopens the password dialog with the stored payInfo, so the same pay method is tried
		// again.
		showPwdDialog(info, payInfo);
	}

	/**
	 * A further SMS check tied to billRef; the packet is sent only after VerifySmsPresenter
	 * reports success.
	 */
	@Override
	public void showDeviceSmsDialog(String phoneNum, final String billRef) {
		askSmsCode(phoneNum, new LMValueCallback<String>() {
			@Override
			public void onSuccess(String code) {
				new VerifySmsPresenter(getActivity(), new LMValueCallback<String>() {
					@Override
					public void onSuccess(String result) {
						send();
					}

					@Override
					public void onError(String errorCode, String message) {
						toast(message);
					}
				}).verifySmsCode(code, billRef);
			}

			@Override
			public void onError(String errorCode, String message) {
			}
		});
	}

	@Override
	public void sendMoneyError(String errorFrom, String errorMsg) {
		// Send errors only show a toast; the activity stays open, so the user can try again.
		toast(errorMsg);
	}
}
