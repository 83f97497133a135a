/*
 * Adds a share count and a type toggle to MoneyFragment for group packets. Both the amount edit
 * and the count edit call refresh, which shows total(). In "avg" the typed amount is per share, so
 * the total is amount times count; in "rand" the typed amount is the total. check validates the
 * count and the amount per share. When they pass, it writes the count and type into the packet,
 * and MoneyFragment then goes on to pay.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;

/**
 * A group packet of several shares: "rand" splits the total at random, "avg" gives each share the
 * amount typed.
 */
public class GroupMoneyFragment extends MoneyFragment {
	private EditText countEdit;
	private String type = "rand";
	/**
	 * The root view is kept because the toggle calls setType after onCreateView has returned.
	 */
	private View view;

	public static GroupMoneyFragment newInstance(MoneyInfo info) {
		GroupMoneyFragment fragment = new GroupMoneyFragment();
		fragment.setArguments(args(info));
		return fragment;
	}

	@Override
	int layoutId() {
		return R.layout.lm_fragment_group_chat_money;
	}

	@Override
	int sendButtonId() {
		return R.id.btn_group_put_money;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class inflates the layout and reads info, so info.groupMemberCount can only be
		// used after this call.
		view = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) view.findViewById(R.id.tv_group_count)).setText(getString(R.string.group_member_count, info.groupMemberCount));
		countEdit = (EditText) view.findViewById(R.id.et_money_count);
		countEdit.addTextChangedListener(new TextWatcher() {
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
		view.findViewById(R.id.tv_change_type).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setType("rand".equals(type) ? "avg" : "rand");
			}
		});
		// Puts the labels and the total into the starting "rand" state before the user touches the
		// toggle.
		setType(type);
		return view;
	}

	private void setType(String type) {
		this.type = type;
		boolean random = "rand".equals(type);
		view.findViewById(R.id.iv_random_icon).setVisibility(random ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.tv_total_money)).setText(random ? R.string.group_money_total : R.string.group_money_every);
		((TextView) view.findViewById(R.id.tv_type_info)).setText(random ? R.string.group_rule_tips_random : R.string.group_rule_tips_normal);
		((TextView) view.findViewById(R.id.tv_change_type)).setText(random ? R.string.group_change_normal : R.string.group_change_random);
		refresh();
	}

	/**
	 * Text that is not a number reads as 0 through number(), and a decimal such as 2.9 is cut to
	 * 2.
	 */
	private int count() {
		return (int) number(countEdit);
	}

	@Override
	double total() {
		double amount = number(amountEdit);
		return "avg".equals(type) ? amount * count() : amount;
	}

	/**
	 * Allows 1 to 100 shares and 0.01 to 200 per share. For example, "rand" with 0.05 over 10
	 * shares gives 0.005 each, which is refused as below the minimum. "avg" with 5 over 3 shares
	 * gives a total of 15, which is 5 each and accepted.
	 */
	@Override
	String check() {
		int count = count();
		if (count <= 0) {
			return getString(R.string.tip_money_count_zero);
		}
		if (count > 100) {
			return getString(R.string.tip_money_count_limit);
		}
		double each = total() / count;
		if (total() <= 0) {
			return getString(R.string.input_money_zero);
		}
		if (each < 0.01) {
			return getString(R.string.input_money_limited_minimum);
		}
		if (each > 200) {
			return getString(R.string.input_money_limited);
		}
		// Only a form that passes writes into info, so a refused form leaves the packet unchanged.
		info.totalCount = count;
		info.groupMoneyType = type;
		return null;
	}
}
