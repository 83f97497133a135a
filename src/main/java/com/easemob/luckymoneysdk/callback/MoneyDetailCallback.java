package com.easemob.luckymoneysdk.callback;

import java.util.HashMap;

/**
 * Gets a page of a red packet's details: "head", "list" and "page".
 */
public interface MoneyDetailCallback {

    /**
     * OpenMoneyDialogFragment passes this map on whole as the "money_detail_info" extra.
     */
    void showMoneyDetail(HashMap<String, Object> data);
}
