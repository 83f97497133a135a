/*
 * Sent-records list: RecordFragment with the TAG_SENT tag and the sent layouts. Each row shows
 * whether the packet was random or normal, its message, time and amount, and how many of its
 * shares were taken.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.easemob.luckymoneysdk.api.impl.RecordModelImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.utils.DateUtils;

/**
 * The packets the user sent: the total and each packet with how many were taken.
 */
public class RecordSentFragment extends RecordFragment {

	public static RecordSentFragment newInstance(String userName, String avatarUrl) {
		RecordSentFragment fragment = new RecordSentFragment();
		fragment.setArguments(args(userName, avatarUrl));
		return fragment;
	}

	@Override
	int pageTag() {
		return RecordModelImpl.TAG_SENT;
	}

	@Override
	int headerLayout() {
		return R.layout.lm_send_record_list_header;
	}

	@Override
	int itemLayout() {
		return R.layout.lm_send_record_list_item;
	}

	/**
	 * Same header shape as the received list, but with the money_send text and the sent view ids;
	 * totalCount is wrapped in String.valueOf so setText does not read the int as a resource id.
	 */
	@Override
	void bindHeader(View header, MoneyInfo head) {
		((TextView) header.findViewById(R.id.tv_money_sender)).setText(getString(R.string.money_send, getArguments().getString("user_name")));
		((TextView) header.findViewById(R.id.tv_send_money_amount)).setText(head.totalMoney);
		((TextView) header.findViewById(R.id.tv_send_money_count)).setText(String.valueOf(head.totalCount));
	}

	/**
	 * Only a groupMoneyType equal to exactly "rand" picks the random title; any other value, null
	 * included, shows the normal title.
	 */
	@Override
	void bindItem(View item, MoneyInfo info) {
		((TextView) item.findViewById(R.id.tv_money_type)).setText("rand".equals(info.groupMoneyType) ? R.string.title_random_money
				: R.string.title_normal_money);
		((TextView) item.findViewById(R.id.tv_dealer_name)).setText(info.moneyMessage);
		((TextView) item.findViewById(R.id.tv_time)).setText(DateUtils.formatSmartTime(info.date));
		((TextView) item.findViewById(R.id.tv_item_money_amount)).setText(getString(R.string.money_detail_money_unit, info.moneyAmount));
		((TextView) item.findViewById(R.id.tv_item_status)).setText(getString(R.string.money_record_status, info.takenCount, info.totalCount));
	}
}
