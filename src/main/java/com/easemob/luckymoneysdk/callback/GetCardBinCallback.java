/*
 * Receives card-bin lookup results: a bank name, an input length for the edit field, or an error.
 */
package com.easemob.luckymoneysdk.callback;

public interface GetCardBinCallback {
    void showBankName(String result);

    void setEditTextLength(int inputLength);

    void onError(String errorFrom, String errorMsg);
}
