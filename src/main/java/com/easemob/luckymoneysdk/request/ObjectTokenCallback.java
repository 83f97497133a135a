/*
 * Receives the result of the token request that JsonObjectCallback starts after a -1 or -2 error
 * code. On success the token string is put both in the static LMMoney.sToken and in the preference
 * store; on failure it is only logged.
 */
package com.easemob.luckymoneysdk.request;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.utils.DebugLog;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;

/**
 * object request callback
 */
class ObjectTokenCallback implements LMValueCallback {

    final JsonObjectCallback callback;

    ObjectTokenCallback(JsonObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        saveToken((String) data);
    }

    public void saveToken(String lmToken) {
        DebugLog.log("LMMoney", "init LMToken success");
        LMMoney.sToken = lmToken;
        LMPreferenceManager.getInstance().setLMToken(lmToken);
    }

    @Override
    public void onError(String error, String data) {
        DebugLog.log("LMMoney", "init LMToken error :" + data);
    }
}
