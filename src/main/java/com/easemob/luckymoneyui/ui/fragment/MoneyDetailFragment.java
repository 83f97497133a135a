/*
 * Builds a single-packet detail from the MoneyInfo in the arguments, reusing DetailViews for the
 * header, one share row and the records link. The share row is shown only when takenCount is above
 * zero. Its amount is myAmount, or moneyAmount when myAmount is empty.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;

/**
 * Detail of a one-to-one packet, or of the user's share of an average group packet.
 */
public class MoneyDetailFragment extends Fragment {

	public static MoneyDetailFragment newInstance(MoneyInfo head) {
		MoneyDetailFragment fragment = new MoneyDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("money_info", head);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lm_fragment_lucky_money_detail, container, false);
		MoneyInfo head = getArguments().getParcelable("money_info");
		boolean taken = head.takenCount > 0;
		// The status text and the share row use this fallback amount. The header still gets
		// myAmount, so when myAmount is empty the header hides its amount while the status names
		// moneyAmount.
		String amount = TextUtils.isEmpty(head.myAmount) ? head.moneyAmount : head.myAmount;
		DetailViews.bindHeader(view.findViewById(R.id.layout_top), head, head.myAmount,
				getString(taken ? R.string.money_status_taken : R.string.money_status_no_taken, amount));
		View item = view.findViewById(R.id.layout_item);
		item.setVisibility(taken ? View.VISIBLE : View.GONE);
		if (taken) {
			// A fresh MoneyInfo carries only the fields bindItem reads: name, date and amount.
			MoneyInfo share = new MoneyInfo();
			share.toNickName = head.toNickName;
			share.date = head.date;
			share.moneyAmount = amount;
			DetailViews.bindItem(item, share);
		}
		boolean sent = "SEND".equals(head.moneyMsgDirect);
		// Links to the sender's records for a sent packet and to the receiver's records otherwise.
		DetailViews.bindRecordsLink(view, sent ? head.fromNickName : head.toNickName, sent ? head.fromAvatarUrl : head.toAvatarUrl);
		return view;
	}
}
