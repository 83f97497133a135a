/*
 * Shows a group packet's detail as a ListView: DetailViews fills the header and footer, and the
 * rows are the receivers. The header MoneyInfo, the first page of receivers and the page total
 * arrive in the arguments map. onScroll asks MoneyDetailPresenter for the next page once the end
 * of the list is in view, and showMoneyDetail appends that page. The loading flag allows only one
 * request at a time, and the total reported with each page decides when loading stops.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.callback.MoneyDetailCallback;
import com.easemob.luckymoneysdk.presenter.impl.MoneyDetailPresenter;
import com.easemob.luckymoneyui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Detail of a group packet: the header and every receiver, a page more each time the list
 * reaches its end.
 */
public class DetailListFragment extends Fragment implements MoneyDetailCallback, AbsListView.OnScrollListener {
	/**
	 * Sent as the page size and used to turn the number of loaded rows into the next page index.
	 */
	private static final int PAGE_SIZE = 20;
	private MoneyInfo head;
	/**
	 * Final and cleared in onCreateView, so a recreated view starts again from the argument data
	 * instead of adding it twice.
	 */
	private final ArrayList<MoneyInfo> list = new ArrayList<MoneyInfo>();
	/**
	 * Receiver count reported by the server; no more pages are requested once list.size() reaches
	 * it.
	 */
	private int total;
	/**
	 * True from a request until its page arrives; onScroll fires again and again while the end is
	 * visible, and this flag stops repeated requests.
	 */
	private boolean loading;
	private BaseAdapter adapter;

	public static DetailListFragment newInstance(HashMap<String, Object> detailInfo, String msgDirect, String toUserId, String avatarUrl) {
		DetailListFragment fragment = new DetailListFragment();
		Bundle args = new Bundle();
		args.putSerializable("money_detail_info", detailInfo);
		args.putString("message_direct", msgDirect);
		args.putString("to_user_id", toUserId);
		args.putString("user_to_avatar", avatarUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lm_fragment_group_money_detail, container, false);
		// The map must hold "head" as a MoneyInfo, "list" as an ArrayList of MoneyInfo and "page"
		// as a PageInfo; the casts are unchecked.
		HashMap<String, Object> detail = (HashMap<String, Object>) getArguments().getSerializable("money_detail_info");
		head = (MoneyInfo) detail.get("head");
		// The direction is copied into head because bindHeader and status() read it from there.
		head.moneyMsgDirect = getArguments().getString("message_direct");
		list.clear();
		list.addAll((ArrayList<MoneyInfo>) detail.get("list"));
		total = ((PageInfo) detail.get("page")).total;
		ListView listView = (ListView) view.findViewById(R.id.money_detail_list);
		View header = inflater.inflate(R.layout.lm_details_list_header, listView, false);
		// The header amount is head.myAmount, so bindHeader hides the amount when myAmount is
		// empty.
		DetailViews.bindHeader(header, head, head.myAmount, status());
		View footer = inflater.inflate(R.layout.lm_details_list_footer, listView, false);
		boolean sent = "SEND".equals(head.moneyMsgDirect);
		// A sent packet links to the sender's records; otherwise the to_user_id and avatar passed
		// in are used.
		DetailViews.bindRecordsLink(footer, sent ? head.fromNickName : getArguments().getString("to_user_id"),
				sent ? head.fromAvatarUrl : getArguments().getString("user_to_avatar"));
		// Header and footer cannot be selected, and the ListView shifts the adapter's positions
		// past the header, so getView's positions index list directly from 0.
		listView.addHeaderView(header, null, false);
		listView.addFooterView(footer, null, false);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.lm_details_list_item,
						parent, false);
				DetailViews.bindItem(item, list.get(position));
				return item;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		return view;
	}

	/**
	 * Status 0 shows taken shares out of total shares, and the sender also sees the money taken
	 * out of the total money. Any other status picks one of four formats by type (avg or any
	 * other) and by direction. All four formats get the total count, the total money and
	 * timeLength, which falls back to "0" when empty.
	 */
	private String status() {
		boolean sent = "SEND".equals(head.moneyMsgDirect);
		if (head.status == 0) {
			return sent ? getString(R.string.group_money_available_sender, head.takenCount, head.totalCount, head.takenMoney, head.totalMoney)
					: getString(R.string.group_money_available_receiver, head.takenCount, head.totalCount);
		}
		int format = "avg".equals(head.groupMoneyType) ? (sent ? R.string.group_money_unavailable_avg_sender
				: R.string.group_money_unavailable_avg_receiver) : (sent ? R.string.group_money_unavailable_rand_sender
				: R.string.group_money_unavailable_rand_receiver);
		return getString(format, head.totalCount, head.totalMoney, TextUtils.isEmpty(head.timeLength) ? "0" : head.timeLength);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount counts the header and footer, so a request fires once the footer comes
		// into view. For example, with 20 rows loaded and a total of 35, the page index is 20 / 20
		// = 1. After that page brings 15 more, 35 is not below 35, so loading stops.
		if (!loading && list.size() < total && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			new MoneyDetailPresenter(getActivity(), this).getMoneyDetail(head.moneyID, list.size() / PAGE_SIZE, PAGE_SIZE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void showMoneyDetail(HashMap<String, Object> data) {
		// Appends the page instead of replacing the list and updates total, then clears loading so
		// the next scroll to the end can ask again.
		list.addAll((ArrayList<MoneyInfo>) data.get("list"));
		total = ((PageInfo) data.get("page")).total;
		loading = false;
		adapter.notifyDataSetChanged();
	}
}
