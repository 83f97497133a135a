/*
 * Requests an auth token built from account info and hands the constructor's callback to the
 * request object. Each call to requestAuthToken makes a new AuthTokenRequest, so repeated calls
 * share only the context and the callback.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.AuthTokenApi;
import com.easemob.luckymoneysdk.bean.RawInfo;
import com.easemob.luckymoneysdk.helper.AuthTokenRequest;
import com.easemob.luckymoneysdk.utils.RequestEncoder;

public class AuthTokenImpl implements AuthTokenApi
{

    private Context context;

    private LMValueCallback<String> callback;

    public AuthTokenImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestAuthToken(RawInfo accountInfo)
    {
        AuthTokenRequest request = new AuthTokenRequest(context);
        request.setCallback(callback);
        // The body comes from the RequestEncoder singleton rather than from a parameter map as in
        // the payment calls.
        request.sendRequest("https://api.redpacket.example/api/auth-token", RequestEncoder.getInstance().encodeAuthToken(
                accountInfo));
    }

}
