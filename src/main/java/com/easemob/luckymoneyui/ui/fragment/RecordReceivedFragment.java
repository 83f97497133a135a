/*
 * Received-records list: it gives RecordFragment tag 0 and the received layouts, a header with the
 * user's name, total amount and count, and rows with message, time and amount.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.utils.DateUtils;

/**
 * The packets the user received: the total and each share with its sender.
 */
public class RecordReceivedFragment extends RecordFragment {

	public static RecordReceivedFragment newInstance(String userName, String avatarUrl) {
		RecordReceivedFragment fragment = new RecordReceivedFragment();
		fragment.setArguments(args(userName, avatarUrl));
		return fragment;
	}

	@Override
	int pageTag() {
		return 0;
	}

	@Override
	int headerLayout() {
		return R.layout.lm_received_record_list_header;
	}

	@Override
	int itemLayout() {
		return R.layout.lm_received_record_list_item;
	}

	/**
	 * user_name comes from the arguments built by RecordFragment.args. totalCount is turned into a
	 * String because an int passed to setText would be read as a resource id.
	 */
	@Override
	void bindHeader(View header, MoneyInfo head) {
		((TextView) header.findViewById(R.id.tv_money_sender)).setText(getString(R.string.money_received, getArguments().getString("user_name")));
		((TextView) header.findViewById(R.id.tv_received_money_amount)).setText(head.totalMoney);
		((TextView) header.findViewById(R.id.tv_received_count)).setText(String.valueOf(head.totalCount));
	}

	/**
	 * The amount is formatted through money_detail_money_unit and the date through
	 * DateUtils.formatSmartTime, the same way as the sent list.
	 */
	@Override
	void bindItem(View item, MoneyInfo info) {
		((TextView) item.findViewById(R.id.tv_item_money_msg)).setText(info.moneyMessage);
		((TextView) item.findViewById(R.id.tv_time)).setText(DateUtils.formatSmartTime(info.date));
		((TextView) item.findViewById(R.id.tv_item_money_amount)).setText(getString(R.string.money_detail_money_unit, info.moneyAmount));
	}
}
