/*
 * Receives captcha verification results: a token for going on to set a pay password, or an error.
 */
package com.easemob.luckymoneysdk.callback;

public interface CaptchaVerifyCallback {
    void toSetPayPwd(String token);

    void onError(String errorFrom, String errorMsg);
}
