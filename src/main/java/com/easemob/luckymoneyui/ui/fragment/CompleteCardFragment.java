/*
 * Collects the province, city and branch for a card, then submits the completed WithdrawInfo. Each
 * choice is a chain. A row click asks BankCardInfoPresenter for a list, and the presenter answers
 * through showProvinceList, showCityList or showBankBranchList. showList then opens a searchable
 * dialog, and the pick is written into the shared info object and its label. Choosing a level
 * clears every level below it, and onClick refuses a lower level until the one above is set. As a
 * result the fields are filled top-down before completeCardInfo runs. On success finishAndRefresh
 * marks info complete and leaves the page.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.BankInfoCallback;
import com.easemob.luckymoneysdk.callback.CompleteCardInfoCallBack;
import com.easemob.luckymoneysdk.presenter.impl.BankCardInfoPresenter;
import com.easemob.luckymoneysdk.presenter.impl.CompleteCardInfoPresenter;
import com.easemob.luckymoneyui.R;

import java.util.ArrayList;

/**
 * Completes the bound card with the province, city and branch where it was opened, chosen from
 * the bank's lists.
 */
public class CompleteCardFragment extends Fragment implements View.OnClickListener, BankInfoCallback, CompleteCardInfoCallBack {
	/**
	 * Read from the arguments in onCreateView and changed in place as the user chooses;
	 * completeCardInfo is given this same object.
	 */
	private WithdrawInfo info;
	private TextView provinceText;
	private TextView cityText;
	private TextView branchText;
	/**
	 * Holds only the latest list dialog; each showList call replaces it, and its item click
	 * dismisses it.
	 */
	private Dialog listDialog;

	public static CompleteCardFragment newInstance(WithdrawInfo info) {
		CompleteCardFragment fragment = new CompleteCardFragment();
		Bundle args = new Bundle();
		args.putParcelable("withdraw_info", info);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lm_fragment_complete_card_info, container, false);
		info = getArguments().getParcelable("withdraw_info");
		((TextView) view.findViewById(R.id.tv_add_bankcard_no)).setText("**** " + info.cardSuffix);
		((TextView) view.findViewById(R.id.tv_add_bankcard_name)).setText(info.bankName);
		provinceText = (TextView) view.findViewById(R.id.tv_province_name);
		cityText = (TextView) view.findViewById(R.id.tv_city_name);
		branchText = (TextView) view.findViewById(R.id.tv_open_bank_name);
		// Starts all three fields empty, so the isEmpty checks in onClick demand a fresh choice
		// even if the passed info already held a province or city.
		info.province = info.city = info.branchName = "";
		view.findViewById(R.id.layout_choose_province).setOnClickListener(this);
		view.findViewById(R.id.layout_choose_city).setOnClickListener(this);
		view.findViewById(R.id.layout_choose_branch).setOnClickListener(this);
		view.findViewById(R.id.btn_complete_ok).setOnClickListener(this);
		return view;
	}

	/**
	 * The checks fall through in order, so a click on a lower row or on OK is refused with the
	 * toast for the first missing field. For example, with a province set but no city, a branch
	 * click reaches the city check and asks for the city. The province row is always allowed. The
	 * presenter is built on each click but only used when a list is requested.
	 */
	@Override
	public void onClick(View v) {
		BankCardInfoPresenter banks = new BankCardInfoPresenter(getActivity(), this);
		if (v.getId() == R.id.layout_choose_province) {
			banks.loadBankProvince(0x114);
		} else if (TextUtils.isEmpty(info.province)) {
			ChangeFragment.toast(this, getString(R.string.choose_province_plz));
		} else if (v.getId() == R.id.layout_choose_city) {
			banks.loadBankCity(info.province, 0x11e);
		} else if (TextUtils.isEmpty(info.city)) {
			ChangeFragment.toast(this, getString(R.string.choose_city_plz));
		} else if (v.getId() == R.id.layout_choose_branch) {
			// The branch list depends on the bank code already in info as well as on the chosen
			// province and city.
			banks.loadBankBranch(info.bankCode, info.province, info.city, 0x128);
		} else if (TextUtils.isEmpty(info.branchName)) {
			ChangeFragment.toast(this, getString(R.string.choose_bank_branch_name_plz));
		} else {
			new CompleteCardInfoPresenter(getActivity(), this).completeCardInfo(info);
		}
	}

	/** A searchable list of names; the chosen entry goes to the listener by its index in the list. */
	private void showList(final ArrayList<String> names, final AdapterView.OnItemClickListener listener) {
		listDialog = new Dialog(getActivity(), R.style.EMDialogStyle);
		listDialog.setContentView(R.layout.lm_bank_city_list_dialog);
		// The adapter gets a copy of names because ArrayAdapter's filter changes what the
		// adapter's positions refer to, while names must stay the full list for the index lookup
		// below.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.lm_bank_city_list_item, R.id.tv_item_name,
				new ArrayList<String>(names));
		ListView list = (ListView) listDialog.findViewById(R.id.bank_city_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the filtered row back to its index in the unfiltered names. With names [A,
				// B, C] and a filter leaving only C, a click on row 0 reports index 2. With
				// duplicate names, indexOf yields the first match.
				listener.onItemClick(parent, view, names.indexOf(adapter.getItem(position)), id);
				listDialog.dismiss();
			}
		});
		((EditText) listDialog.findViewById(R.id.ed_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// ArrayAdapter filters off the main thread and refreshes the list when done, so
				// each keystroke narrows the shown names.
				adapter.getFilter().filter(s);
			}
		});
		listDialog.show();
	}

	@Override
	public void showProvinceList(final ArrayList<BankInfo> provinceList) {
		ArrayList<String> names = new ArrayList<String>();
		for (BankInfo bank : provinceList) {
			names.add(bank.province);
		}
		showList(names, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is an index into provinceList, because names was built in the same
				// order and showList maps filtered rows back to it.
				info.province = provinceList.get(position).province;
				// A new province invalidates the city and the branch, so both are cleared in info
				// and on screen and onClick asks for them again.
				info.city = info.branchName = "";
				provinceText.setText(info.province);
				cityText.setText("");
				branchText.setText("");
			}
		});
	}

	@Override
	public void showCityList(final ArrayList<BankInfo> cityList) {
		ArrayList<String> names = new ArrayList<String>();
		for (BankInfo bank : cityList) {
			names.add(bank.city);
		}
		showList(names, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				info.city = cityList.get(position).city;
				// A new city invalidates only the branch, which must then be chosen again.
				info.branchName = "";
				cityText.setText(info.city);
				branchText.setText("");
			}
		});
	}

	@Override
	public void showBankBranchList(final ArrayList<BankInfo> branchList, final String result) {
		ArrayList<String> names = new ArrayList<String>();
		for (BankInfo bank : branchList) {
			names.add(bank.branchName);
		}
		showList(names, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The stored branch name is result prefixed to the branch's own name, while the
				// label shows only the branch's own name; branchCode is kept from the same entry.
				info.branchName = result + branchList.get(position).branchName;
				info.branchCode = branchList.get(position).branchCode;
				branchText.setText(branchList.get(position).branchName);
			}
		});
	}

	@Override
	public void onBankInfoError(String errorFrom, String errorMsg) {
		ChangeFragment.toast(this, errorMsg);
	}

	@Override
	public void finishAndRefresh() {
		// Called when CompleteCardInfoPresenter reports success; marks info complete, then leaves
		// through the activity's back handling instead of finishing the activity.
		info.isCompleteCard = true;
		getActivity().onBackPressed();
	}

	@Override
	public void onError(String errorFrom, String errorMsg) {
		ChangeFragment.toast(this, errorMsg);
	}
}
