package com.easemob.luckymoneyui.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.easemob.luckymoneyui.R;

/**
 * Base of the red-packet dialogs: the content is the layout, else the created view, else a
 * loading spinner.
 */
public abstract class BaseDialogFragment extends DialogFragment {
	/** The root's size as the layout gives it; the dialog's window takes it when shown. */
	private ViewGroup.LayoutParams size;

	protected abstract int getLayoutId();

	protected abstract View createContentView();

	protected abstract void initViews(View view, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate needs a parent to keep the layout's size attributes; a throwaway FrameLayout
		// stands in when there is no container.
		ViewGroup parent = container != null ? container : new FrameLayout(inflater.getContext());
		// A getLayoutId of 0 means the subclass builds its view in createContentView.
		View view = getLayoutId() != 0 ? inflater.inflate(getLayoutId(), parent, false) : createContentView();
		if (view == null) {
			view = inflater.inflate(R.layout.lm_loading, container, false);
		}
		initViews(view, savedInstanceState);
		// Read after inflating with a parent, so the root's layout_width and layout_height are
		// kept here.
		size = view.getLayoutParams();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set after super.onStart, once the dialog window exists; without this the window ignores
		// the root's size.
		if (getDialog() != null && size != null) {
			getDialog().getWindow().setLayout(size.width, size.height);
		}
	}

	protected void displayMessage(String message) {
		if (!TextUtils.isEmpty(message) && getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	protected void setLoadingState(boolean on) {
		if (getView() != null) {
			getView().setVisibility(on ? View.VISIBLE : View.GONE);
		}
	}
}
