/*
 * Send form for a one-to-one chat packet: the amount field alone is the total, it must be above
 * zero, at least 0.01 and at most 200, and a valid amount makes the packet a single share.
 */
package com.easemob.luckymoneyui.ui.fragment;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;

/**
 * A packet for the other user of a one-to-one chat.
 */
public class SingleMoneyFragment extends MoneyFragment {

	public static SingleMoneyFragment newInstance(MoneyInfo info) {
		SingleMoneyFragment fragment = new SingleMoneyFragment();
		fragment.setArguments(args(info));
		return fragment;
	}

	@Override
	int layoutId() {
		return R.layout.lm_fragment_single_chat_money;
	}

	@Override
	int sendButtonId() {
		return R.id.btn_single_put_money;
	}

	@Override
	double total() {
		return number(amountEdit);
	}

	@Override
	String check() {
		double amount = total();
		// Zero or a negative amount gets the zero message first; a positive amount below 0.01,
		// such as 0.005, gets the minimum message.
		if (amount <= 0) {
			return getString(R.string.input_money_zero);
		}
		if (amount < 0.01) {
			return getString(R.string.input_money_limited_minimum);
		}
		if (amount > 200) {
			return getString(R.string.input_money_limited);
		}
		// totalCount is set only when every check passes, so a refused amount leaves info
		// untouched.
		info.totalCount = 1;
		return null;
	}
}
