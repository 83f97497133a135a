/*
 * Shared base for the sent and received record lists. A subclass supplies the record tag, the
 * header and item layouts and the binding of each, and this class loads pages through
 * RecordListPresenter into one growing list. The first page arrives through refreshListData, which
 * clears the list and fills the header; later pages arrive through addMoreListData and are
 * appended. The total from each PageInfo decides whether the footer offers more and whether a
 * footer tap asks for the next page.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.callback.RecordCallback;
import com.easemob.luckymoneysdk.presenter.impl.RecordListPresenter;
import com.easemob.luckymoneyui.R;
import android.support.v7.widget.RecyclerView;
import com.easemob.luckymoneyui.input.RecyclerItemTouchListener;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;

import java.util.ArrayList;

/**
 * A list of the user's packet records under a summary header; tapping the footer loads the next
 * page.
 */
abstract class RecordFragment extends Fragment implements RecordCallback, RecyclerItemTouchListener.OnItemClickListener {
	/**
	 * Sent with each request, and also used to turn the loaded count into the next page number.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Every record loaded so far, across pages; the adapter reads it directly.
	 */
	private final ArrayList<MoneyInfo> list = new ArrayList<MoneyInfo>();
	private RecordListPresenter presenter;
	private View header;
	private TextView footer;
	private RecyclerView listView;
	/**
	 * Record count from the last page; it stays zero until a page arrives, so a footer tap before
	 * then loads nothing.
	 */
	private int total;
	private BaseAdapter adapter;

	/** Which records: RecordModelImpl.TAG_SENT or any other for the received ones. */
	abstract int pageTag();

	abstract int headerLayout();

	abstract int itemLayout();

	abstract void bindHeader(View header, MoneyInfo head);

	abstract void bindItem(View item, MoneyInfo info);

	/**
	 * Both subclasses build their arguments here, so the user_name key always matches the one
	 * bindHeader reads.
	 */
	static Bundle args(String userName, String avatarUrl) {
		Bundle args = new Bundle();
		args.putString("user_name", userName);
		args.putString("user_to_avatar", avatarUrl);
		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lm_record_fragment, container, false);
		listView = (RecyclerView) view.findViewById(R.id.record_list);
		header = inflater.inflate(headerLayout(), listView, false);
		footer = (TextView) inflater.inflate(R.layout.lm_record_list_footer, listView, false);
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
				// Reuses convertView when given; otherwise it inflates the subclass's item layout
				// without attaching it and leaves the adding to the parent.
				View item = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(itemLayout(), parent, false);
				bindItem(item, list.get(position));
				return item;
			}
		};
		listView.setAdapter(adapter);
		listView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), this));
		// The presenter keeps the subclass's tag, which selects sent or received records for every
		// load.
		presenter = new RecordListPresenter(getActivity(), this, pageTag());
		((LMRecordActivity) getActivity()).showProgress();
		// The first load asks for page 0 of PAGE_SIZE records.
		presenter.loadListData(20, 0, PAGE_SIZE);
		return view;
	}

	@Override
	public void onItemClick(View view, int position) {
		// Only the footer loads more, and only while fewer than total records are held. The page
		// number is list.size() / PAGE_SIZE: with 20 loaded and PAGE_SIZE 10 it asks for page 2,
		// the third page.
		if (view == footer && list.size() < total) {
			presenter.loadListData(30, list.size() / PAGE_SIZE, PAGE_SIZE);
		}
	}

	private void showPage(ArrayList<MoneyInfo> page, PageInfo pageInfo) {
		((LMRecordActivity) getActivity()).hideProgress();
		// Appends rather than replaces; refreshListData clears the list first when a fresh first
		// page arrives.
		list.addAll(page);
		total = pageInfo.total;
		// The text comes from the updated size: with 10 of 25 loaded it is the loading message,
		// with 25 of 25 the end message.
		footer.setText(list.size() < total ? R.string.loading_msg : R.string.load_more_end);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshListData(ArrayList<MoneyInfo> page, MoneyInfo head, PageInfo pageInfo) {
		// Cleared before the header is bound, so a reload replaces the rows instead of adding to
		// them.
		list.clear();
		bindHeader(header, head);
		showPage(page, pageInfo);
	}

	@Override
	public void addMoreListData(ArrayList<MoneyInfo> page, PageInfo pageInfo) {
		showPage(page, pageInfo);
	}

	@Override
	public void onLoadError(String errorFrom, String errorMsg) {
		// Skips the UI when the fragment is no longer attached.
		if (getActivity() != null) {
			((LMRecordActivity) getActivity()).hideProgress();
			// The footer goes back to the loading text so a tap can retry; list and total are
			// unchanged, so the same page is asked for again.
			footer.setText(R.string.loading_msg);
			Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
