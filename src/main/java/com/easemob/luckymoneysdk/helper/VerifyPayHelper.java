/*
 * Parses the JSON answer to a pay verification request and passes the BillRef string from data to
 * notifySuccess when code is "0000". Empty or null responses, other codes, null data and JSON
 * errors each end in notifyError with a source and message.
 */
package com.easemob.luckymoneysdk.helper;

import android.content.Context;

import com.easemob.luckymoneysdk.request.JsonObjectCallback;
import com.easemob.luckymoneysdk.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPayHelper extends JsonObjectCallback<String> {

    public VerifyPayHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObjectData(JSONObject response) {
        if (response != null) {
            DebugLog.log("VerifyPayHelper", response.toString());
            try {
                // An empty object is rejected before reading code, which would otherwise throw.
                if (response.length() <= 0) {
                    this.notifyError("", "response length is 0");
                    return;
                }

                String code = response.getString("code");
                String msg = response.getString("message");

                if (code.equals("0000")) {
                    if (!response.isNull("data")) {
                        JSONObject data = response.getJSONObject("data");

                        this.notifySuccess(data.getString("BillRef"));
                    } else {
                        this.notifyError(code, "data is null");
                    }
                } else {
                    this.notifyError(code, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.notifyError("exception error :", "json parse error!");
            }

        } else {
            this.notifyError("Response error msg: ", "response is null!");
        }
    }
}
