/*
 * Shows the user's change balance and routes its three buttons. The balance is fetched on every
 * resume while the host activity shows progress, and the presenter reports back through
 * showBalance or onError. Withdraw first asks for the user's card info. The presenter then either
 * calls toWithdrawMoney, which pushes a WithdrawFragment into the activity's container and
 * retitles the host, or calls toBindBankCard, which opens the bank card screens. The records
 * button reads the user name and avatar that newInstance saved in the arguments. The static toast
 * helper is also used by sibling pages such as CompleteCardFragment.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.GetBalanceCallback;
import com.easemob.luckymoneysdk.callback.GetUserCardInfoCallBack;
import com.easemob.luckymoneysdk.presenter.impl.GetBalancePresenter;
import com.easemob.luckymoneysdk.presenter.impl.GetUserCardInfoPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMChangeActivity;
import com.easemob.luckymoneyui.utils.LMMoneyManager;

/**
 * The user's change: the balance, and the ways to withdraw it and to see the records.
 */
public class ChangeFragment extends Fragment implements View.OnClickListener, GetBalanceCallback, GetUserCardInfoCallBack {
	private TextView balanceText;

	/**
	 * Stores the avatar and name under the keys that onClick reads back for the records screen, so
	 * the records button needs a fragment made through this factory.
	 */
	public static ChangeFragment newInstance(String avatarUrl, String userName) {
		ChangeFragment fragment = new ChangeFragment();
		Bundle args = new Bundle();
		args.putString("user_to_avatar", avatarUrl);
		args.putString("user_name", userName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lm_fragment_change, container, false);
		balanceText = (TextView) view.findViewById(R.id.tv_change_balance);
		view.findViewById(R.id.btn_change_withdraw).setOnClickListener(this);
		view.findViewById(R.id.btn_change_password).setOnClickListener(this);
		view.findViewById(R.id.btn_my_money_records).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		host().showProgress();
		// Fetching here rather than in onCreateView refreshes the balance each time the page comes
		// back to the front, for example after back from a withdrawal or card page.
		new GetBalancePresenter(getActivity(), this).getBalance();
	}

	/**
	 * The cast is unchecked, so this fragment must be hosted by LMChangeActivity.
	 */
	private LMChangeActivity host() {
		return (LMChangeActivity) getActivity();
	}

	/**
	 * Skips the toast when the fragment is detached, since a network callback may arrive after the
	 * user has left the page.
	 */
	static void toast(Fragment fragment, String message) {
		if (fragment.getActivity() != null) {
			Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows a sub-page over the current one, so that back returns. */
	static void push(Fragment from, Fragment page) {
		// Replaces the page in change_fragment_container instead of adding over it; the unnamed
		// back-stack entry is popped by a plain back press.
		from.getFragmentManager().beginTransaction().replace(R.id.change_fragment_container, page).addToBackStack(null).commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_change_withdraw) {
			// The progress shown here is hidden by whichever callback the presenter makes:
			// toWithdrawMoney, toBindBankCard or onInfoError.
			host().showProgress();
			new GetUserCardInfoPresenter(getActivity(), this).getUserCardInfo();
		} else if (v.getId() == R.id.btn_change_password) {
			LMMoneyManager.getInstance().startBankCard(getActivity(), 4);
		} else if (v.getId() == R.id.btn_my_money_records) {
			LMMoneyManager.getInstance().startRecords(getActivity(), getArguments().getString("user_name"),
					getArguments().getString("user_to_avatar"));
		}
	}

	@Override
	public void showBalance(String result) {
		host().hideProgress();
		balanceText.setText(result);
	}

	@Override
	public void onError(String errorFrom, String errorMsg) {
		// Balance errors go through the card-info error path, so both kinds hide the progress and
		// show the message.
		onInfoError(errorFrom, errorMsg);
	}

	@Override
	public void toWithdrawMoney(WithdrawInfo withdrawInfo) {
		host().hideProgress();
		push(this, WithdrawFragment.newInstance(withdrawInfo));
		host().setTitleText(getString(R.string.title_change_withdraw));
		host().setRightTextVisible(false);
	}

	@Override
	public void onInfoError(String errorFrom, String errorMsg) {
		// The check comes before host() because a detached fragment has no activity whose progress
		// could be hidden.
		if (getActivity() != null) {
			host().hideProgress();
			toast(this, errorMsg);
		}
	}

	@Override
	public void toBindBankCard(int result) {
		host().hideProgress();
		// 0: a card is bound but no pay password is set; otherwise a card is to be added.
		LMMoneyManager.getInstance().startBankCard(getActivity(), result == 0 ? 3 : 1);
	}
}
