/*
 * Builds a popup with two choices, sent and received, whose text views share the one click
 * listener passed in, so that listener must tell them apart by the clicked view.
 */
package com.easemob.luckymoneyui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.luckymoneyui.R;

public class ChooseRecordPopup extends PopupWindow {
    private View contentView;
    private TextView sendText;
    private TextView receivedText;

    public ChooseRecordPopup(Context context, View.OnClickListener listener) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so root layout params from the XML are not applied; width
        // and height are set on the window instead.
        this.contentView = layoutInflater.inflate(R.layout.lm_choose_record_popup_layout, null);
        this.sendText = (TextView) this.contentView.findViewById(R.id.tv_choose_send);
        this.receivedText = (TextView) this.contentView.findViewById(R.id.tv_choose_received);
        this.sendText.setOnClickListener(listener);
        this.receivedText.setOnClickListener(listener);
        setContentView(this.contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus, so the back key can dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(201326591));
    }
}
