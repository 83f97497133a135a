// Stand-in for AlertView: a title, a message and choice items (destructive ones first) over a plain dialog, with a cancel button.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;

public class AlertView {

	public enum Style {
		ActionSheet, Alert
	}

	private final AlertDialog dialog;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others, Context context,
			Style style, final OnItemClickListener listener) {
		ArrayList<String> items = new ArrayList<String>();
		if (destructive != null)
			items.addAll(Arrays.asList(destructive));
		if (others != null)
			items.addAll(Arrays.asList(others));
		// The style argument is ignored here: both styles open the same centered AlertDialog,
		// whereas the library slides an ActionSheet up from the bottom.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null)
					listener.onItemClick(AlertView.this, which < 0 ? -1 : which);
			}
		};
		if (items.isEmpty())
			builder.setMessage(msg);
		else
			builder.setItems(items.toArray(new String[items.size()]), click);
		if (cancel != null)
			builder.setNegativeButton(cancel, click);
		dialog = builder.create();
	}

	public AlertView setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
