/*
 * Requests the balance through a JsonObjectCallback subclass. Its handleObjectData checks the
 * answer code and passes either data.Balance or the server's code and message to the callback set
 * before sending.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.GetBalanceModel;
import com.easemob.luckymoneysdk.request.JsonObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the wallet's change balance as a string such as "12.34".
 */
public class GetBalanceModelImpl implements GetBalanceModel
{
    private Context context;
    private LMValueCallback<String> callback;

    public GetBalanceModelImpl(Context context, LMValueCallback<String> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestBalance()
    {
        JsonObjectCallback<String> request = new JsonObjectCallback<String>(context)
        {
            @Override
            protected void handleObjectData(JSONObject response)
            {
                try
                {
                    // Only code "0000" counts as success; any other code goes to the callback
                    // together with the server's message.
                    if (!response.getString("code").equals("0000"))
                    {
                        notifyError(response.getString("code"), response.getString("message"));
                        return;
                    }
                    notifySuccess(response.getJSONObject("data").getString("Balance"));
                }
                catch (JSONException e)
                {
                    // A missing or mistyped field ends here as a parse error, and that includes a
                    // missing code, or a missing message on the error path.
                    notifyError("exception error :", "json parse error!");
                }
            }
        };
        request.setCallback(callback);
        request.sendRequest("https://api.redpacket.example/api/hongbao/payment/balance");
    }
}
