package com.calbenor.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		View first = refreshableView.getChildAt(0);
		return refreshableView.getCount() == 0
				|| (refreshableView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = refreshableView.getCount();
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		return count == 0 || (refreshableView.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= refreshableView.getHeight());
	}
}
