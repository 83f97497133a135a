package com.easemob.luckymoneysdk.callback;

/**
 * Called once the card's branch details are saved, or with the error source and message.
 */
public interface CompleteCardInfoCallBack {

    void finishAndRefresh();

    /**
     * Called instead of finishAndRefresh when saving the branch details fails.
     */
    void onError(String errorFrom, String errorMsg);
}
