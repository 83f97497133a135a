/*
 * Receives the outcome of opening a money packet: detail data as a string-keyed map with chat
 * type, direction, recipient name, avatar URL and group type; a MoneyInfo for a dialog; or an
 * error.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.MoneyInfo;

import java.util.HashMap;

public interface OpenMoneyCallback {
    void showMoneyDetail(
            HashMap<String, Object> data, int chatType,
            String moneyMsgDirect, String toNickName,
            String toAvatarUrl, String groupMoneyType);

    void openMoneyDialog(MoneyInfo moneyInfo);

    void onError(String errorFrom, String errorMsg);
}
