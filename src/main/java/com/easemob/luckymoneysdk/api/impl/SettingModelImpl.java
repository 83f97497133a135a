/*
 * Requests the wallet settings and, on answer code "0000", copies data.Configs into a String array
 * of the same length for the callback. Other codes pass the server's code and message on, and JSON
 * faults become a parse error.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.SettingModel;
import com.easemob.luckymoneysdk.request.JsonObjectCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's wallet settings as the string array "data.Configs".
 */
public class SettingModelImpl implements SettingModel
{
    private Context context;
    private LMValueCallback<String[]> callback;

    public SettingModelImpl(Context context, LMValueCallback<String[]> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void loadSettings()
    {
        JsonObjectCallback<String[]> request = new JsonObjectCallback<String[]>(context)
        {
            @Override
            protected void handleObjectData(JSONObject response)
            {
                try
                {
                    if (!response.getString("code").equals("0000"))
                    {
                        notifyError(response.getString("code"), response.getString("message"));
                        return;
                    }
                    JSONArray configs = response.getJSONObject("data").getJSONArray("Configs");
                    // An empty Configs array gives an empty array, not null, while a missing
                    // Configs is a parse error.
                    String[] result = new String[configs.length()];
                    for (int i = 0; i < result.length; i++)
                    {
                        // getString also turns numbers or booleans in the array into their text.
                        result[i] = configs.getString(i);
                    }
                    // The array is delivered only after every entry has been copied, so a bad
                    // entry gives no partial result.
                    notifySuccess(result);
                }
                catch (JSONException e)
                {
                    notifyError("exception error :", "json parse error!");
                }
            }
        };
        request.setCallback(callback);
        request.sendRequest("https://api.redpacket.example/api/hongbao/settings");
    }
}
