/*
 * Shows the record filter popup under the title bar. It creates the popup on the first click and
 * stores it, with its vertical offset, in LMRecordActivity, where RecordFilterChoiceListener later
 * dismisses it. The constructor captures the title bar, user data and margin once, and the choice
 * listener reads them from here.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.view.Gravity;
import android.view.View;

import com.easemob.luckymoneyui.widget.ChooseRecordPopup;
import com.easemob.luckymoneyui.widget.LMTitleBar;

class RecordFilterListener implements View.OnClickListener {

    final LMRecordActivity activity;
    final LMTitleBar titleBar;
    final String userName;
    final String avatarUrl;
    final int margin;

    RecordFilterListener(LMRecordActivity activity, LMTitleBar titleBar, String userName, String avatarUrl, int margin) {
        this.activity = activity;
        this.titleBar = titleBar;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.margin = margin;
    }

    @Override
    public void onClick(View v) {
        // Only on the first click is the popup built and the title bar measured; later clicks
        // reuse both.
        if (activity.filterPopup == null) {
            activity.filterPopup = new ChooseRecordPopup(activity.context, new RecordFilterChoiceListener(this));
            int[] location = new int[2];
            titleBar.getLocationOnScreen(location);
            // yOffset is the title bar's bottom on screen. For example, a top at 50 px and a
            // height of 96 px give 146. With a 14 px margin the popup shows 160 px from the top
            // and 14 px from the right edge. It is not measured again later.
            activity.yOffset = location[1] + titleBar.getHeight();
            activity.filterPopup.showAtLocation(titleBar, Gravity.TOP | Gravity.RIGHT, margin, activity.yOffset + margin);
        } else {
            activity.filterPopup.showAtLocation(titleBar, Gravity.TOP | Gravity.RIGHT, margin, activity.yOffset + margin);
        }
    }

}
