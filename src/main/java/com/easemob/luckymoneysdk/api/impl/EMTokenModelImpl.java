/*
 * Sends the user's IM user id, IM credential and app user id to the token endpoint through an
 * AuthTokenRequest. That request reports to the callback given at construction, and each call
 * builds a fresh request.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.EMTokenModel;
import com.easemob.luckymoneysdk.bean.TokenData;
import com.easemob.luckymoneysdk.helper.AuthTokenRequest;

import java.util.HashMap;

/**
 * Exchanges the IM credential for an IM token; the token reaches the caller as a String.
 */
public class EMTokenModelImpl implements EMTokenModel
{
    private Context context;
    private LMValueCallback<String> callback;

    public EMTokenModelImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestEMToken(TokenData data)
    {
        AuthTokenRequest request = new AuthTokenRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<String, String>();
        // data must not be null, or this throws NullPointerException; any null field goes into the
        // map as a null value.
        params.put("IMUserId", data.imUserId);
        params.put("IMCredential", data.imCredential);
        params.put("AppUserId", data.appUserId);
        request.sendRequest("https://api.redpacket.example/api/em-token", params);
    }
}
