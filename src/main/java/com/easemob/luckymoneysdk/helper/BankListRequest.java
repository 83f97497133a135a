/*
 * Turns a JSON array of bank directory entries into a list of BankInfo items and hands the whole
 * list to notifySuccess. Each entry is read with the same eight keys, so one parser serves every
 * directory subclass.
 */
package com.easemob.luckymoneysdk.helper;

import android.content.Context;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.request.JsonArrayCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a bank directory answer (provinces, cities, branches or banks) into BankInfo items; each
 * item fills the fields it carries.
 */
public class BankListRequest extends JsonArrayCallback<ArrayList<BankInfo>> {

    public BankListRequest(Context context) {
        super(context);
    }

    @Override
    protected void handleArrayData(JSONArray response) {
        ArrayList<BankInfo> list = new ArrayList<BankInfo>();
        for (int i = 0; i < response.length(); i++) {
            // optJSONObject gives null for entries that are not objects, and those entries are
            // skipped without an error.
            JSONObject item = response.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BankInfo info = new BankInfo();
            // optString returns "" for an absent key, so any field an entry does not carry is an
            // empty string rather than null.
            info.province = item.optString("Province");
            info.provinceNo = item.optString("ProvinceNo");
            info.city = item.optString("City");
            info.cityNo = item.optString("CityNo");
            info.branchName = item.optString("BranchName");
            info.branchCode = item.optString("BranchCode");
            info.bankName = item.optString("BankName");
            info.bankCode = item.optString("BankCode");
            list.add(info);
        }
        // An empty array still reports success, with an empty list.
        this.notifySuccess(list);
    }
}
