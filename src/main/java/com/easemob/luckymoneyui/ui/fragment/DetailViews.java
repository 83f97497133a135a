/*
 * Static binders for the detail header, a receiver row and the records link. DetailListFragment
 * and MoneyDetailFragment both call them on views from their own layouts, so each of those layouts
 * must contain the ids looked up here.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.utils.DateUtils;
import com.easemob.luckymoneyui.utils.LMMoneyManager;

/**
 * Fills the packet detail's header, receiver rows and records link, shared by both detail pages.
 */
class DetailViews {
	/**
	 * The amount and status text come from the caller, so each page chooses its own. The sender
	 * line uses the send or received format depending on direction, and the random icon shows only
	 * for "rand".
	 */
	static void bindHeader(View header, MoneyInfo head, String amount, String status) {
		String format = header.getContext().getString("SEND".equals(head.moneyMsgDirect) ? R.string.name_str_format_send
				: R.string.name_str_format_received);
		((TextView) header.findViewById(R.id.tv_money_sender)).setText(String.format(format, head.fromNickName));
		((TextView) header.findViewById(R.id.tv_greeting)).setText(head.moneyGreeting);
		header.findViewById(R.id.iv_group_random).setVisibility("rand".equals(head.groupMoneyType) ? View.VISIBLE : View.GONE);
		// An empty amount hides the amount and the line below it together, so no blank sum
		// appears.
		int shown = TextUtils.isEmpty(amount) ? View.GONE : View.VISIBLE;
		((TextView) header.findViewById(R.id.tv_money_amount)).setText(amount);
		header.findViewById(R.id.tv_money_amount).setVisibility(shown);
		header.findViewById(R.id.tv_money_use).setVisibility(shown);
		((TextView) header.findViewById(R.id.tv_money_status)).setText(status);
	}

	/**
	 * Works on any view that holds the row ids, which is how MoneyDetailFragment reuses it for its
	 * single share.
	 */
	static void bindItem(View item, MoneyInfo info) {
		((TextView) item.findViewById(R.id.tv_money_to_user)).setText(info.toNickName);
		((TextView) item.findViewById(R.id.tv_time)).setText(DateUtils.formatSmartTime(info.date));
		((TextView) item.findViewById(R.id.tv_item_money_amount)).setText(item.getContext().getString(R.string.money_detail_money_unit,
				info.moneyAmount));
		item.findViewById(R.id.tv_best_icon).setVisibility(info.isBest ? View.VISIBLE : View.GONE);
	}

	/** The footer link opens the records of the user who looks at the packet. */
	static void bindRecordsLink(View root, final String userName, final String avatarUrl) {
		root.findViewById(R.id.tv_check_records).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the clicked view's context, so the listener keeps no reference to a
				// fragment.
				LMMoneyManager.getInstance().startRecords(v.getContext(), userName, avatarUrl);
			}
		});
	}
}
