// Stand-in for EaseUI's alert dialog: a message with an OK button.
package com.easemob.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class EaseAlertDialog extends AlertDialog {
	public EaseAlertDialog(Context context, int msgId) {
		super(context);
		setMessage(context.getString(msgId));
		setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
	}
}
