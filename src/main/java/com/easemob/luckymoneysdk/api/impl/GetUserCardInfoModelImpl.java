/*
 * Requests the user's card information and, on answer code "0000", copies every field of data into
 * a WithdrawInfo for the callback. Other codes pass the server's code and message on. Any missing
 * or mistyped field fails the whole answer as a parse error.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.GetUserCardInfoModel;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.request.JsonObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's bound card, whether a pay password is set ("1"/"0") and the balance, for a
 * withdrawal.
 */
public class GetUserCardInfoModelImpl implements GetUserCardInfoModel
{
    private Context context;
    private LMValueCallback<WithdrawInfo> callback;

    public GetUserCardInfoModelImpl(Context context, LMValueCallback<WithdrawInfo> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestUserCardInfo()
    {
        JsonObjectCallback<WithdrawInfo> request = new JsonObjectCallback<WithdrawInfo>(context)
        {
            @Override
            protected void handleObjectData(JSONObject response)
            {
                try
                {
                    if (!response.getString("code").equals("0000"))
                    {
                        // The error path also needs both code and message to be present; otherwise
                        // it becomes a parse error.
                        notifyError(response.getString("code"), response.getString("message"));
                        return;
                    }
                    JSONObject data = response.getJSONObject("data");
                    WithdrawInfo info = new WithdrawInfo();
                    // Every field is read with a strict getter, so a single absent key makes
                    // getBoolean or getString throw, and then no WithdrawInfo is delivered.
                    info.isBindCard = data.getBoolean("IsBindCard");
                    // HasPwd is turned into a string: true becomes "1" and false becomes "0".
                    info.payPwd = data.getBoolean("HasPwd") ? "1" : "0";
                    // Balance is kept as text, without parsing; getString also turns a JSON number
                    // into its text.
                    info.balance = data.getString("Balance");
                    info.isCompleteCard = data.getBoolean("IsCompleteCard");
                    info.bankCardId = data.getString("CardId");
                    info.cardNo = data.getString("CardNo");
                    info.cardSuffix = data.getString("CardSuffix");
                    info.bankName = data.getString("BankName");
                    info.bankCode = data.getString("BankCode");
                    info.phoneNo = data.getString("Telephone");
                    info.province = data.getString("Province");
                    info.city = data.getString("City");
                    info.branchName = data.getString("BranchName");
                    notifySuccess(info);
                }
                catch (JSONException e)
                {
                    notifyError("exception error :", "json parse error!");
                }
            }
        };
        request.setCallback(callback);
        request.sendRequest("https://api.redpacket.example/api/hongbao/payment/card-info");
    }
}
