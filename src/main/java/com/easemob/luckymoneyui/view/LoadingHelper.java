/*
 * Swaps views in place in the target's parent: show removes whatever view holds the slot now and
 * inserts the new one at the same index with the target's layout params. current tracks which view
 * holds the slot, so the target must already have a parent before the first call.
 */
package com.easemob.luckymoneyui.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.luckymoneyui.R;

/**
 * Puts a loading or error page in the place of a target view, and puts the target back.
 */
public class LoadingHelper {
	private final View target;
	private View current;

	public LoadingHelper(View target) {
		this.target = target;
		this.current = target;
	}

	private void show(View view) {
		ViewGroup parent = (ViewGroup) current.getParent();
		// The index comes from the current view, so the replacement keeps the target's position
		// among its siblings.
		int index = parent.indexOfChild(current);
		parent.removeViewAt(index);
		parent.addView(view, index, target.getLayoutParams());
		current = view;
	}

	private View inflate(int layoutId) {
		// Inflated against the parent without attaching, so layout params fit that parent type and
		// show does the adding.
		return LayoutInflater.from(target.getContext()).inflate(layoutId, (ViewGroup) current.getParent(), false);
	}

	public void showLoading() {
		show(inflate(R.layout.lm_loading));
	}

	public void showError(String text, View.OnClickListener listener) {
		View error = inflate(R.layout.lm_error_page);
		// An empty or null text keeps the layout's default hint.
		if (!TextUtils.isEmpty(text)) {
			((TextView) error.findViewById(R.id.tv_error_hint)).setText(text);
		}
		error.findViewById(R.id.layout_error_retry).setOnClickListener(listener);
		show(error);
	}

	public void restoreView() {
		// Skips when the target is already shown; otherwise show would remove the target and add
		// it back.
		if (current != target) {
			show(target);
		}
	}
}
