/*
 * Receives a receive-money outcome: the received data as a map, separate notices that random or
 * average money is out, or an error source and message.
 */
package com.easemob.luckymoneysdk.callback;

import java.util.HashMap;

public interface ReceiveMoneyCallback {
    void showReceiveMoney(HashMap<String, Object> data);

    void showRandomMoneyOut();

    void showAverageMoneyOut();

    void onReceiveMoneyError(String errorFrom, String errorMsg);
}
