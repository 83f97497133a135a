/*
 * Verifies a device change with an SMS code. verifySmsCode sends the code and bill reference to
 * the device-change verifier. The verifier's result passes through this presenter to the callback
 * unchanged, using the same relay pattern as SendSmsPresenter with a String result, so the caller
 * supplies one LMValueCallback for both outcomes.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.DeviceChangeVerifier;
import com.easemob.luckymoneysdk.api.impl.DeviceChangeVerifyImpl;

public class VerifySmsPresenter implements LMValueCallback<String> {

    private DeviceChangeVerifier mVerifySmsModel;
    private LMValueCallback<String> mCallback;

    public VerifySmsPresenter(Context context, LMValueCallback<String> callback) {
        mCallback = callback;
        mVerifySmsModel = new DeviceChangeVerifyImpl(context, this);
    }

    @Override
    public void onError(String errorCode, String message) {
        mCallback.onError(errorCode, message);
    }

    @Override
    public void onSuccess(String object) {
        mCallback.onSuccess(object);
    }

    public void verifySmsCode(String smsCode, String billRef) {
        // The bill reference is passed unchanged with the code to the verifier.
        mVerifySmsModel.verifyDeviceChange(smsCode, billRef);
    }
}
