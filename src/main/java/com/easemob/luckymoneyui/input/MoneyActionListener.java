/*
 * Two callbacks for a money item: onConfirm receives both money and payment info, onDetail
 * receives only the money info.
 */
package com.easemob.luckymoneyui.input;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;

public interface MoneyActionListener {
    void onConfirm(MoneyInfo moneyInfo, PayInfo payInfo);
    void onDetail(MoneyInfo moneyInfo);
}
