/*
 * A two-button dialog whose message and kind come from the arguments. Either button dismisses it
 * and reports to the listener set through setListener: ok as onConfirmExit, cancel as
 * onCancelExit. Kind 103 only relabels the two buttons; any other kind keeps the layout's own
 * labels.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseDialogFragment;

/**
 * Asks the user before a step is left or a failed payment goes on. Kind 102 asks whether to give
 * up; kind 103 offers "forgot password" or another try.
 */
public class HintMessageDialog extends BaseDialogFragment implements View.OnClickListener {
	public interface HintDialogListener {
		void onConfirmExit();

		void onCancelExit();
	}

	/**
	 * Not stored in the arguments, so setListener must be called after newInstance and before a
	 * click; MoneyFragment sets itself.
	 */
	private HintDialogListener listener;

	public static HintMessageDialog newInstance(String message, int tag) {
		HintMessageDialog dialog = new HintMessageDialog();
		Bundle args = new Bundle();
		args.putString("message", message);
		args.putInt("tag", tag);
		dialog.setArguments(args);
		return dialog;
	}

	public void setListener(HintDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.EMDialogStyle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lm_hint_message_dialog;
	}

	@Override
	protected View createContentView() {
		return null;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		((TextView) view.findViewById(R.id.dialog_hint_msg)).setText(getArguments().getString("message"));
		if (getArguments().getInt("tag") == 103) {
			((TextView) view.findViewById(R.id.dialog_hint_ok)).setText(R.string.forget_pay_pwd);
			((TextView) view.findViewById(R.id.dialog_hint_cancel)).setText(R.string.btn_retry);
		}
		view.findViewById(R.id.dialog_hint_ok).setOnClickListener(this);
		view.findViewById(R.id.dialog_hint_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so the dialog is already gone whatever the listener opens next.
		dismiss();
		if (v.getId() == R.id.dialog_hint_ok) {
			listener.onConfirmExit();
		} else {
			listener.onCancelExit();
		}
	}
}
