package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.MoneyInfo;

import java.util.HashMap;

/**
 * Shows the details of an opened packet, opens the packet dialog, or reports an error.
 */
public interface OpenMoneyCallback {
    void showMoneyDetail(
            HashMap<String, Object> data, int from,
            String result_head, String result_msg,
            String result_netImgUrl, String result_time);

    void openMoneyDialog(MoneyInfo moneyInfo);

    void onError(String errorFrom, String errorMsg);
}
