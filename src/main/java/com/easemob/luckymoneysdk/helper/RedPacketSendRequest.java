/*
 * Reads the id of a newly sent red packet from the server's answer. A code other than "0000" goes
 * to notifyError with the server's message, and a null "data" goes to notifyError with a fixed
 * text. Otherwise "data.ID" goes to notifySuccess.
 */
package com.easemob.luckymoneysdk.helper;

import android.content.Context;

import com.easemob.luckymoneysdk.request.JsonObjectCallback;
import com.easemob.luckymoneysdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the red packet id from "data.ID".
 */
public class RedPacketSendRequest extends JsonObjectCallback<String> {

    public RedPacketSendRequest(Context context) {
        super(context);
    }

    @Override
    protected void handleObjectData(JSONObject response) {
        DebugLog.log("RedPacketSendRequest", response.toString());
        try {
            String code = response.getString("code");
            String msg = response.getString("message");
            // The success code is matched as the exact string "0000".
            if (!code.equals("0000")) {
                this.notifyError(code, msg);
            } else if (response.isNull("data")) {
                this.notifyError(code, "data is null");
            } else {
                this.notifySuccess(response.getJSONObject("data").getString("ID"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Covers a missing "code", "message", "data" object or "ID", so the caller always
            // hears back once.
            this.notifyError("exception error :", "json parse error!");
        }
    }
}
