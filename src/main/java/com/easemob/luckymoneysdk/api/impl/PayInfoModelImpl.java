/*
 * Requests the payment information and, on answer code "0000", fills a PayInfo from data. It holds
 * the balance, the pay-password flag, three groups of total and remaining limits with their
 * messages, and the bound card and identity details. Other codes, and any missing or mistyped
 * field, reach the callback as errors.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.PayInfoModel;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.request.JsonObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads what decides how a red packet is paid: balance, password, the limits left and the bound
 * card.
 */
public class PayInfoModelImpl implements PayInfoModel
{
    private Context context;
    private LMValueCallback<PayInfo> callback;

    public PayInfoModelImpl(Context context, LMValueCallback<PayInfo> callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void loadPayInfo()
    {
        JsonObjectCallback<PayInfo> request = new JsonObjectCallback<PayInfo>(context)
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
                    PayInfo info = new PayInfo();
                    // Amounts are read with getDouble, which also accepts numeric strings; a
                    // non-numeric value throws and lands in the parse-error branch.
                    info.balance = data.getDouble("Balance");
                    info.hasPwd = data.getBoolean("HasPwd");
                    // Three limit groups follow, each read the same way: Total/Remain/Message,
                    // JdTotal/JdRemain/JdMessage and SingleTotal/SingleRemain/SingleMessage.
                    info.total = data.getDouble("Total");
                    info.remain = data.getDouble("Remain");
                    info.message = data.getString("Message");
                    info.jdTotal = data.getDouble("JdTotal");
                    info.jdRemain = data.getDouble("JdRemain");
                    info.jdMessage = data.getString("JdMessage");
                    info.singleTotal = data.getDouble("SingleTotal");
                    info.singleRemain = data.getDouble("SingleRemain");
                    info.singleMessage = data.getString("SingleMessage");
                    // Card fields are read even when IsBindCard is false, so the server must still
                    // send all of them or the whole answer fails.
                    info.isBindCard = data.getBoolean("IsBindCard");
                    info.bankCardId = data.getString("CardId");
                    info.cardNo = data.getString("CardNo");
                    info.cardSuffix = data.getString("CardSuffix");
                    info.bankName = data.getString("BankName");
                    info.phoneNo = data.getString("Telephone");
                    // Several keys differ from field names (Telephone to phoneNo, Realname to
                    // realName, IDCard to IDNo), so match them by key and not by name.
                    info.realName = data.getString("Realname");
                    info.IDNo = data.getString("IDCard");
                    notifySuccess(info);
                }
                catch (JSONException e)
                {
                    notifyError("exception error :", "json parse error!");
                }
            }
        };
        request.setCallback(callback);
        request.sendRequest("https://api.redpacket.example/api/hongbao/payment/pay-info");
    }
}
