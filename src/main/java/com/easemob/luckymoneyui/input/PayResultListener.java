/*
 * Single callback that passes a MoneyInfo together with its PayInfo.
 */
package com.easemob.luckymoneyui.input;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;

public interface PayResultListener {
    void onPay(MoneyInfo moneyInfo, PayInfo payInfo);
}
