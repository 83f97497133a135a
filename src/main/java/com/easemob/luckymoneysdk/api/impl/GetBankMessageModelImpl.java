/*
 * Looks up a card number's bank by URL-encoding the number into the card-bin query. A "0000"
 * answer becomes a BankInfo holding the bank name, the bank code and the card number length. Other
 * codes and parse failures go to the callback as errors.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.GetBankMessageModel;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.request.JsonObjectCallback;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Looks up the bank of a card number and the number's length.
 */
public class GetBankMessageModelImpl implements GetBankMessageModel
{
    private Context context;
    private LMValueCallback<BankInfo> callback;

    public GetBankMessageModelImpl(Context context, LMValueCallback<BankInfo> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestBankMessage(String cardNo)
    {
        JsonObjectCallback<BankInfo> request = new JsonObjectCallback<BankInfo>(context)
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
                    JSONObject data = response.getJSONObject("data");
                    BankInfo info = new BankInfo();
                    info.bankName = data.getString("BankName");
                    info.bankCode = data.getString("BankCode");
                    // getInt fails unless CardNoLength is numeric or a numeric string, and that
                    // failure falls into the catch below.
                    info.cardNoLength = data.getInt("CardNoLength");
                    notifySuccess(info);
                }
                catch (Exception e)
                {
                    // Catches every Exception, not only JSON ones, so any failure in this block is
                    // reported as a parse error.
                    notifyError("exception error :", "json parse error!");
                }
            }
        };
        request.setCallback(callback);
        try
        {
            // Encoding keeps spaces or symbols in cardNo from breaking the query. A null cardNo
            // makes URLEncoder.encode throw NullPointerException, which is not caught here.
            request.sendRequest("https://api.redpacket.example/api/hongbao/payment/card-bin?CardNo="
                    + URLEncoder.encode(cardNo, "UTF-8"));
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            // UTF-8 is a standard charset that every Java platform supports, so this branch is not
            // expected to run; it reports straight to the callback.
            callback.onError("exception error :", e.getMessage());
        }
    }
}
