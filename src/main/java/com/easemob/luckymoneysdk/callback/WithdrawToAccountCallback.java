package com.easemob.luckymoneysdk.callback;

/**
 * Called once a withdrawal is accepted, or with the error source and message.
 */
public interface WithdrawToAccountCallback {

    void dismissAndRefresh();

    /**
     * Called instead of dismissAndRefresh when the withdrawal fails.
     */
    void onError(String errorFrom, String errorMsg);
}
