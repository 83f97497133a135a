/*
 * Receives the SDK's outcome for a receive-money request and routes it: errors go to the caller's
 * callback, openMoneyDialog shows an OpenMoneyDialogFragment, and showMoneyDetail starts
 * LMDetailActivity. Every path hides the caller's loading indicator first. Results from the dialog
 * come back through MoneyCallForwarder.
 */
package com.easemob.luckymoneyui.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.OpenMoneyCallback;
import com.easemob.luckymoneyui.ui.dialog.OpenMoneyDialogFragment;
import com.easemob.luckymoneyui.ui.activity.LMDetailActivity;

import java.util.HashMap;

class OpenMoneyHandler implements OpenMoneyCallback {
    final LMMoneyManager.LMReceiveMoneyCallBack callback;
    final FragmentActivity activity;
    final LMMoneyManager manager;

    OpenMoneyHandler(LMMoneyManager manager, LMMoneyManager.LMReceiveMoneyCallBack callback, FragmentActivity activity) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override // com.easemob.luckymoneysdk.callback.OpenMoneyCallback
    public void onError(String code, String message) {
        // hideLoading runs before onError so the indicator is gone before any error is shown.
        this.callback.hideLoading();
        this.callback.onError(code, message);
    }

    @Override // com.easemob.luckymoneysdk.callback.OpenMoneyCallback
    public void openMoneyDialog(MoneyInfo info) {
        this.callback.hideLoading();
        // The forwarder captures this handler and the MoneyInfo so the dialog's result reaches
        // callback together with the sender's details.
        OpenMoneyDialogFragment openMoneyFragment = OpenMoneyDialogFragment.newInstance(info, new MoneyCallForwarder(this, info));
        if (!openMoneyFragment.isAdded()) {
            openMoneyFragment.show(this.activity.getSupportFragmentManager(), "openDialog");
        }
    }

    @Override // com.easemob.luckymoneysdk.callback.OpenMoneyCallback
    public void showMoneyDetail(HashMap<String, Object> info, int chatType, String msgDirectType, String toUserId, String avatarPath, String groupMoneyType) {
        this.callback.hideLoading();
        Intent intent = new Intent(this.activity, LMDetailActivity.class);
        // The map travels as a Serializable extra, since HashMap implements Serializable; the
        // receiving activity must read these exact keys.
        intent.putExtra("money_detail_info", info);
        intent.putExtra("chat_type", chatType);
        intent.putExtra("message_direct", msgDirectType);
        intent.putExtra("to_user_id", toUserId);
        intent.putExtra("user_to_avatar", avatarPath);
        intent.putExtra("group_money_type", groupMoneyType);
        this.activity.startActivity(intent);
    }
}
