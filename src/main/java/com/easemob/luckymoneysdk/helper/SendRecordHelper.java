/*
 * Parses the JSON answer to a sent-records request and hands the result to the JsonObjectCallback
 * base through notifySuccess or notifyError. On code "0000" with a non-null data object it builds
 * a map with three keys: "head", a MoneyInfo of item type 0 holding the total amount and count;
 * "page", a PageInfo with offset, length and total; and "list", one MoneyInfo of item type 1 per
 * entry. Any other code, null data, a null or empty response, or a parse exception ends in
 * notifyError instead.
 */
package com.easemob.luckymoneysdk.helper;

import android.content.Context;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.request.JsonObjectCallback;
import com.easemob.luckymoneysdk.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendRecordHelper extends JsonObjectCallback<Map<String, Object>> {

    public SendRecordHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObjectData(JSONObject response) {
        // Every branch below ends in a notify call, so each response produces an answer for the
        // caller.
        if (response != null) {
            DebugLog.log("SendRecordHelper", response.toString());
            try {
                // An empty object has no code key, so it is rejected here before getString would
                // throw; the error carries an empty source and message.
                if (response.length() <= 0) {
                    notifyError("", "");
                    return;
                }
                String code = response.getString("code");
                String msg = response.getString("message");

                // These objects are built before the code check so that both success branches fill
                // and return the same containers.
                PageInfo page = new PageInfo();

                MoneyInfo head = new MoneyInfo();
                ArrayList<MoneyInfo> list = new ArrayList<MoneyInfo>();

                Map<String, Object> map = new HashMap<String, Object>();

                // Only "0000" counts as success; for any other code the server's code and message
                // are passed through unchanged.
                if (!code.equals("0000")) {
                    this.notifyError(code, msg);
                } else {
                    if (!response.isNull("data")) {
                        JSONObject json = response.getJSONObject("data");
                        if (json.length() > 0) {
                            page.offset = json.getInt("Offset");
                            page.length = json.getInt("Length");
                            // RedpacketCount feeds both page.total and head.totalCount below, so
                            // the paging total and the head count always match.
                            page.total = json.getInt("RedpacketCount");

                            head.totalMoney = json.getString("TotalAmount");
                            head.totalCount = json.getInt("RedpacketCount");
                            // itemType 0 marks the summary head; each list entry below gets
                            // itemType 1.
                            head.itemType = 0;

                            // A missing or null List still succeeds with an empty list, unlike a
                            // null data object, which is an error.
                            if (!json.isNull("List")) {
                                JSONArray arraylist = json.getJSONArray("List");
                                if (arraylist.length() > 0) {
                                    JSONObject jsonItem;
                                    MoneyInfo info;
                                    for (int i = 0; i < arraylist.length(); i++) {
                                        // The cast throws if an element is not an object; the
                                        // catch below then reports the error.
                                        jsonItem = (JSONObject) arraylist.get(i);
                                        info = new MoneyInfo();

                                        // Type goes to groupMoneyType and ProductName to
                                        // moneyMessage; every key read here is required, so one
                                        // missing field fails the whole response rather than
                                        // skipping that entry.
                                        info.groupMoneyType = jsonItem.getString("Type");
                                        info.moneyAmount = jsonItem.getString("Money");
                                        info.date = jsonItem.getString("DateTime");
                                        info.totalCount = jsonItem.getInt("TotalCount");
                                        info.takenCount = jsonItem.getInt("TakenCount");
                                        info.moneyMessage = jsonItem.getString("ProductName");
                                        info.itemType = 1;

                                        list.add(info);
                                    }
                                }
                            }

                            // On success the map always holds these three keys, and the empty-data
                            // branch below uses the same keys.
                            map.put("head", head);
                            map.put("page", page);
                            map.put("list", list);
                            this.notifySuccess(map);
                        } else {
                            // Empty data: report an empty record set
                            head.totalMoney = "0.00";
                            head.totalCount = 0;
                            head.itemType = 0;

                            page.offset = 0;
                            page.length = 0;
                            page.total = 0;

                            map.put("head", head);
                            map.put("page", page);
                            map.put("list", list);

                            this.notifySuccess(map);
                        }
                    } else {
                        // A success code with null data is still an error, reported under the
                        // success code itself.
                        this.notifyError(code, "data is null");
                    }
                }
            } catch (Exception e) {
                // A parse failure, such as a missing key, reaches the error callback.
                e.printStackTrace();
                this.notifyError("exception error", "exception error");
            }
        } else {
            // Only a null response reaches here; an empty object is handled by the length check
            // inside the try.
            this.notifyError("Response error msg: ", "response is null!");
        }
    }
}
