/*
 * Receives bank-card binding outcomes: a bill reference for captcha entry or for starting a
 * countdown, or an error.
 */
package com.easemob.luckymoneysdk.callback;

public interface BindBankCardCallback {
    void toPhoneCaptcha(String billRef);

    void onError(String errorFrom, String errorMsg);

    void startCountdown(String billRef);
}
