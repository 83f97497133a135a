package com.easemob.luckymoneyui.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.easemob.luckymoneyui.R;

/**
 * Base of the red-packet dialogs: the content is the layout, else the created view, else a
 * loading spinner.
 */
public abstract class BaseDialogFragment extends DialogFragment {
	protected abstract int getLayoutId();

	protected abstract View createContentView();

	protected abstract void initViews(View view, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getLayoutId() != 0 ? inflater.inflate(getLayoutId(), container, false) : createContentView();
		if (view == null) {
			view = inflater.inflate(R.layout.lm_loading, container, false);
		}
		initViews(view, savedInstanceState);
		return view;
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
