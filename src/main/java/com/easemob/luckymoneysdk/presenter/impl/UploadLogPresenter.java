/*
 * Uploads log text. uploadLog passes the content to the upload model, which reports back to this
 * presenter. The presenter takes no callback of its own, so uploadLog is fire-and-forget for the
 * caller.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.UploadLogModel;
import com.easemob.luckymoneysdk.api.impl.UploadLogModelImpl;

public class UploadLogPresenter implements LMValueCallback<String> {

    private UploadLogModel mUploadLogModel;

    public UploadLogPresenter(Context context) {
        mUploadLogModel = new UploadLogModelImpl(context, this);
    }

    @Override
    public void onError(String errorCode, String message) {
    }

    @Override
    public void onSuccess(String object) {
    }

    public void uploadLog(String content) {
        mUploadLogModel.uploadLog(content);
    }
}
