/*
 * Posts the log text as the Content parameter and hands the server's answer code to the callback
 * as a success, whatever that code is.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.UploadLogModel;
import com.easemob.luckymoneysdk.request.JsonObjectCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the collected error log; the server's answer code is passed on.
 */
public class UploadLogModelImpl implements UploadLogModel
{
    private Context context;
    private LMValueCallback<String> callback;

    public UploadLogModelImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void uploadLog(String content)
    {
        JsonObjectCallback<String> request = new JsonObjectCallback<String>(context)
        {
            @Override
            protected void handleObjectData(JSONObject response)
            {
                // optString does not throw when code is absent, so every answer goes through
                // notifySuccess, and callers tell failure from success by the code.
                notifySuccess(response.optString("code"));
            }
        };
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Content", content);
        request.sendRequest("https://api.redpacket.example/api/hongbao/log", params);
    }
}
