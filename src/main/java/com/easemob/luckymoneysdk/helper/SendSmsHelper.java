/*
 * Parses the JSON answer to an SMS send request: on code "0000" with non-empty data it passes a
 * map with "billRef" from BillRef and "phoneNo" from TelSuffix to notifySuccess. Null or empty
 * data, any other code, a null response or a parse exception go to notifyError.
 */
package com.easemob.luckymoneysdk.helper;

import android.content.Context;

import com.easemob.luckymoneysdk.request.JsonObjectCallback;
import com.easemob.luckymoneysdk.utils.DebugLog;

import java.util.HashMap;

import org.json.JSONObject;

public class SendSmsHelper extends JsonObjectCallback<HashMap<String, String>> {

    public SendSmsHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObjectData(JSONObject response) {
        if (response != null) {
            DebugLog.log("SendSmsHelper", response.toString());
            try {
                String code = response.getString("code");
                String msg = response.getString("message");

                // Data is checked before the code, so null data reports the server message even
                // when the code is "0000".
                if (response.isNull("data")) {
                    this.notifyError(code, msg);
                } else {
                    JSONObject data = response.getJSONObject("data");
                    // An empty data object fails with the server code and a fixed message,
                    // whatever the code is.
                    if (data.length() > 0) {
                        if (code.equals("0000")) {
                            HashMap<String, String> map = new HashMap<String, String>();

                            String billRef = data.getString("BillRef");
                            // TelSuffix is stored under the key phoneNo; both BillRef and
                            // TelSuffix are required, and a missing one throws into the catch.
                            String phoneNo = data.getString("TelSuffix");

                            map.put("billRef", billRef);
                            map.put("phoneNo", phoneNo);

                            this.notifySuccess(map);
                        } else {
                            this.notifyError(code, msg);
                        }
                    } else {
                        this.notifyError(code, "data length is 0");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // As in the record parser, any exception here still reaches the error callback.
                this.notifyError("exception error", "exception error");
            }
        } else {
            this.notifyError("Response error msg: ", "response is null!");
        }
    }
}
