/*
 * Shows an unopened red packet with its sender and greeting. Tapping open asks
 * ReceiveMoneyPresenter for a share, and "check lucky" asks MoneyDetailPresenter for the packet's
 * detail. A successful receive reports to the caller's LMCallback, then goes the same way as the
 * detail answer: it opens LMDetailActivity and closes the dialog. When the packet is used up, the
 * open button is hidden and the title is replaced.
 */
package com.easemob.luckymoneyui.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.MoneyDetailCallback;
import com.easemob.luckymoneysdk.callback.ReceiveMoneyCallback;
import com.easemob.luckymoneysdk.presenter.impl.MoneyDetailPresenter;
import com.easemob.luckymoneysdk.presenter.impl.ReceiveMoneyPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseDialogFragment;
import com.easemob.luckymoneyui.ui.activity.LMDetailActivity;

import java.util.HashMap;

/**
 * The closed packet: its sender and greeting, and the button that takes a share.
 */
public class OpenMoneyDialogFragment extends BaseDialogFragment implements View.OnClickListener, ReceiveMoneyCallback,
		MoneyDetailCallback {
	private MoneyInfo head;
	/**
	 * Kept only in a field and not in the arguments, unlike head.
	 */
	private LMCallback callback;
	private TextView titleText;
	private View openButton;
	private View checkLucky;

	public static OpenMoneyDialogFragment newInstance(MoneyInfo head, LMCallback callback) {
		OpenMoneyDialogFragment fragment = new OpenMoneyDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("money_info", head);
		fragment.setArguments(args);
		// The MoneyInfo travels as a Parcelable argument and is read back in onCreate.
		fragment.callback = callback;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.EMDialogStyle);
		// Read here, before onCreateView, because initViews uses head right away.
		head = getArguments().getParcelable("money_info");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lm_open_money_dialog;
	}

	@Override
	protected View createContentView() {
		return null;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		((TextView) view.findViewById(R.id.tv_username)).setText(getString(R.string.money_username_format, head.fromNickName));
		titleText = (TextView) view.findViewById(R.id.tv_open_title);
		titleText.setText(TextUtils.isEmpty(head.moneyGreeting) ? getString(R.string.send_you_money) : head.moneyGreeting);
		openButton = view.findViewById(R.id.btn_open_money);
		checkLucky = view.findViewById(R.id.tv_check_lucky);
		openButton.setOnClickListener(this);
		checkLucky.setOnClickListener(this);
		view.findViewById(R.id.layout_closed).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_open_money) {
			// The button stays disabled until an error re-enables it, so repeated taps cannot send
			// a second receive.
			openButton.setEnabled(false);
			new ReceiveMoneyPresenter(getActivity(), this).receiveMoney(head);
		} else if (v.getId() == R.id.tv_check_lucky) {
			// Asks for the first page of receivers, from offset 0, with 20 entries.
			new MoneyDetailPresenter(getActivity(), this).getMoneyDetail(head.moneyID, 0, 20);
		} else {
			// Any other click, including the closed area of the layout, dismisses the dialog.
			dismiss();
		}
	}

	@Override
	public void showReceiveMoney(HashMap<String, Object> data) {
		// The caller hears of success before the detail screen opens.
		callback.onSuccess();
		showMoneyDetail(data);
	}

	@Override
	public void showMoneyDetail(HashMap<String, Object> data) {
		// If the dialog is no longer attached, the answer is dropped, because both startActivity
		// and the Intent need the activity.
		if (getActivity() == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), LMDetailActivity.class);
		intent.putExtra("money_detail_info", data);
		intent.putExtra("chat_type", head.chatType);
		intent.putExtra("message_direct", head.moneyMsgDirect);
		// The "to_user_id" extra carries toNickName.
		intent.putExtra("to_user_id", head.toNickName);
		intent.putExtra("user_to_avatar", head.toAvatarUrl);
		intent.putExtra("group_money_type", head.groupMoneyType);
		startActivity(intent);
		dismiss();
	}

	@Override
	public void showRandomMoneyOut() {
		// Only the random kind of packet offers the lucky list once it runs out. The average kind
		// only changes the text.
		showOut(R.string.money_is_out);
		checkLucky.setVisibility(View.VISIBLE);
	}

	@Override
	public void showAverageMoneyOut() {
		showOut(R.string.money_is_out_avg);
	}

	private void showOut(int message) {
		openButton.setVisibility(View.GONE);
		titleText.setText(message);
	}

	@Override
	public void onReceiveMoneyError(String errorFrom, String errorMsg) {
		// Re-enabling the button allows another try after a failed receive.
		openButton.setEnabled(true);
		callback.onError(errorFrom, errorMsg);
		displayMessage(errorMsg);
	}
}
