/*
 * Handles clicks inside the record filter popup. Choosing sent or received sets the title and
 * replaces the list fragment in the record container. The new fragment is built from the user name
 * and avatar held by RecordFilterListener. The shared popup is then dismissed.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.view.View;

import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.fragment.RecordReceivedFragment;
import com.easemob.luckymoneyui.ui.fragment.RecordSentFragment;

class RecordFilterChoiceListener implements View.OnClickListener {

    /**
     * Holds the activity, title bar and user data that both choices read.
     */
    final RecordFilterListener filterListener;

    RecordFilterChoiceListener(RecordFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs, but a view has only one id, so at most one of them
        // runs.
        if (v.getId() == R.id.tv_choose_send) {
            filterListener.titleBar.setTitle(filterListener.activity.context.getString(R.string.money_send_text));
            // Uses replace without addToBackStack, so back does not return to the previous list.
            filterListener.activity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.record_fragment_container,
                            RecordSentFragment.newInstance(
                                    filterListener.userName,
                                    filterListener.avatarUrl)).commit();
        }

        if (v.getId() == R.id.tv_choose_received) {
            filterListener.titleBar.setTitle(filterListener.activity.context.getString(R.string.money_received_text));
            filterListener.activity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.record_fragment_container,
                            RecordReceivedFragment.newInstance(
                                    filterListener.userName,
                                    filterListener.avatarUrl)).commit();
        }

        // Runs on every click, so a view with neither id only dismisses the popup.
        filterListener.activity.filterPopup.dismiss();
    }

}
