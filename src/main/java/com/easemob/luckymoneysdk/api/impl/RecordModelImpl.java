/*
 * Pages through the user's records with a SendRecordHelper. pageTag is fixed at construction: it
 * picks the sent list when it equals TAG_SENT and the received list for any other value.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.RecordModel;
import com.easemob.luckymoneysdk.helper.SendRecordHelper;

import java.util.Map;

/**
 * Loads a page of the user's red packet records: sent ones for page tag 1, received ones
 * otherwise.
 */
public class RecordModelImpl implements RecordModel
{
    public static final int TAG_SENT = 1;
    private Context context;
    private LMValueCallback<Map<String, Object>> callback;
    /**
     * Fixed per instance, so loading the other list needs another instance.
     */
    private int pageTag;

    public RecordModelImpl(Context context, LMValueCallback<Map<String, Object>> callback, int pageTag)
    {
        this.context = context;
        this.callback = callback;
        this.pageTag = pageTag;
    }

    @Override
    public void loadRecords(int pageNo, int pageSize)
    {
        SendRecordHelper request = new SendRecordHelper(context);
        request.setCallback(callback);
        // Offset is pageNo * pageSize: with a size of 10, page 0 asks for items 0 to 9 and page 1
        // starts at 10.
        request.sendRequest("https://api.redpacket.example/api/hongbao/" + (pageTag == TAG_SENT ? "sent" : "received")
                + "?Offset=" + pageNo * pageSize + "&Length=" + pageSize);
    }
}
