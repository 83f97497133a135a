/*
 * Receives paged record lists of MoneyInfo: refreshListData carries a list with a head MoneyInfo
 * and its PageInfo, addMoreListData a further list with its PageInfo, and errors report a source
 * and message.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;

import java.util.ArrayList;

public interface RecordCallback {
    void refreshListData(ArrayList<MoneyInfo> list, MoneyInfo moneyInfo, PageInfo pageInfo);

    void addMoreListData(ArrayList<MoneyInfo> list, PageInfo pageInfo);

    void onLoadError(String errorFrom, String errorMsg);
}
