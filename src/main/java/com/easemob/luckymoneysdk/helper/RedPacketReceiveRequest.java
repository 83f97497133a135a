/*
 * Parses a red packet's detail answer into a map with three entries. "head" is a MoneyInfo for the
 * packet and the current user's share, "list" holds a MoneyInfo for each receiver, and "page"
 * holds the paging state. A bad code or a null "data" ends early with notifyError. Any missing or
 * mistyped field ends in the parse-error branch, so the caller gets either the full map or an
 * error, never a partial one.
 */
package com.easemob.luckymoneysdk.helper;

import android.content.Context;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.request.JsonObjectCallback;
import com.easemob.luckymoneysdk.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a red packet's details into "head" (the packet and the current user's share), "list"
 * (the receivers) and "page".
 */
public class RedPacketReceiveRequest extends JsonObjectCallback<HashMap<String, Object>> {

    public RedPacketReceiveRequest(Context context) {
        super(context);
    }

    @Override
    protected void handleObjectData(JSONObject response) {
        DebugLog.log("RedPacketReceiveRequest", response.toString());
        try {
            String code = response.getString("code");
            String msg = response.getString("message");
            if (!code.equals("0000")) {
                this.notifyError(code, msg);
                // The early return keeps the parse from running on a failed answer.
                return;
            }
            if (response.isNull("data")) {
                this.notifyError(code, "data is null");
                return;
            }
            // The getString and getInt calls below throw on any absent key, so every listed field
            // must be present.
            JSONObject data = response.getJSONObject("data");
            MoneyInfo head = new MoneyInfo();
            head.moneyID = data.getString("ID");
            head.fromUserId = data.getString("SenderId");
            head.fromNickName = data.getString("SenderNickname");
            head.fromAvatarUrl = data.getString("SenderAvatar");
            head.moneyGreeting = data.getString("Message");
            // "Amount" fills both moneyAmount and totalMoney, so the two hold the same value.
            head.moneyAmount = data.getString("Amount");
            head.totalMoney = data.getString("Amount");
            head.takenMoney = data.getString("TakenAmount");
            head.totalCount = data.getInt("Count");
            head.takenCount = data.getInt("TakenCount");
            head.groupMoneyType = data.getString("Type");
            head.myAmount = data.getString("MyAmount");
            head.date = data.getString("MyDateTime");
            head.status = data.getInt("Status");
            head.timeLength = data.getString("TimeLength");
            // itemType tells the packet row (0) from the receiver rows (1), so one list adapter
            // can mix them.
            head.itemType = 0;

            ArrayList<MoneyInfo> list = new ArrayList<MoneyInfo>();
            // A missing "List" fails the whole answer, but an empty array gives an empty receivers
            // list.
            JSONArray receivers = data.getJSONArray("List");
            for (int i = 0; i < receivers.length(); i++) {
                JSONObject item = receivers.getJSONObject(i);
                MoneyInfo info = new MoneyInfo();
                info.toUserId = item.getString("Recipient");
                info.toNickName = item.getString("Nickname");
                info.toAvatarUrl = item.getString("Avatar");
                info.moneyAmount = item.getString("Money");
                info.date = item.getString("DateTime");
                info.isBest = item.getBoolean("IsBest");
                info.itemType = 1;
                list.add(info);
            }

            PageInfo page = new PageInfo();
            page.offset = data.getInt("Offset");
            page.length = data.getInt("Length");
            // The paging total is the number of shares taken, not the packet's count. For example,
            // Count 10 and TakenCount 3 give a total of 3.
            page.total = head.takenCount;

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("head", head);
            map.put("list", list);
            map.put("page", page);
            this.notifySuccess(map);
        } catch (JSONException e) {
            e.printStackTrace();
            // Every JSONException from the fields above lands here with the same generic message.
            this.notifyError("exception error :", "json parse error!");
        }
    }
}
