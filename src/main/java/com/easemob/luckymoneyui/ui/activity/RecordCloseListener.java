/*
 * Finishes LMRecordActivity on a click of its title bar's left button, whichever record list is
 * showing.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.view.View;

class RecordCloseListener implements View.OnClickListener {

    final LMRecordActivity activity;

    RecordCloseListener(LMRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
