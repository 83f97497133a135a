/*
 * Sends the IM user id, app user id, IM token and the app's two info strings to the token endpoint
 * through an AuthTokenRequest. Its outcome reaches the callback given at construction.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.LMTokenModel;
import com.easemob.luckymoneysdk.bean.TokenData;
import com.easemob.luckymoneysdk.helper.AuthTokenRequest;

import java.util.HashMap;

/**
 * Signs in to the wallet server with the user's IM identity; the token reaches the caller as a
 * String.
 */
public class LMTokenModelImpl implements LMTokenModel
{
    private Context context;
    private LMValueCallback<String> callback;

    public LMTokenModelImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestLMToken(TokenData data)
    {
        // A fresh request is built on each call, and data must not be null.
        AuthTokenRequest request = new AuthTokenRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("IMUserId", data.imUserId);
        params.put("AppUserId", data.appUserId);
        // Unlike EMTokenModelImpl, this sends the IM token in place of the IM credential.
        params.put("IMToken", data.imToken);
        params.put("AppInfo", data.appInfo);
        params.put("AppExtraInfo", data.appExtraInfo);
        request.sendRequest("https://api.redpacket.example/api/token", params);
    }
}
