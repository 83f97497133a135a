/*
 * Opens a red packet by asking the detail model for the packet's details and then sending the view
 * either to the detail screen or to the open dialog. openMoney starts the request, and the model
 * reports back through onSuccess or onError on this presenter. Before routing, the MoneyInfo given
 * at construction supplies the local fields (id, direction, chat type, peer name and avatar),
 * which are copied onto the server's head record. Errors pass straight through to the callback.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.MoneyDetailModel;
import com.easemob.luckymoneysdk.api.impl.MoneyDetailModelImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.OpenMoneyCallback;

import java.util.HashMap;

public class OpenMoneyPresenter implements LMValueCallback<HashMap<String, Object>> {

    private OpenMoneyCallback mCallback;
    private MoneyDetailModel mMoneyDetailModel;
    private MoneyInfo mMoneyInfo;

    public OpenMoneyPresenter(Context context, MoneyInfo moneyInfo, OpenMoneyCallback callback) {
        mCallback = callback;
        mMoneyInfo = moneyInfo;
        // Passing this makes the presenter the model's result listener, so each openMoney call
        // ends in one of the two overrides below.
        mMoneyDetailModel = new MoneyDetailModelImpl(context, this);
    }

    @Override
    public void onError(String errorCode, String message) {
        mCallback.onError(errorCode, message);
    }

    @Override
    public void onSuccess(HashMap<String, Object> detail) {
        // These locals come from the constructor's MoneyInfo, not from the server response. detail
        // must hold a MoneyInfo under "head", or the field reads below fail on null.
        String moneyMsgDirect = mMoneyInfo.moneyMsgDirect;
        int chatType = mMoneyInfo.chatType;
        String toNickName = mMoneyInfo.toNickName;
        String toAvatarUrl = mMoneyInfo.toAvatarUrl;
        String moneyID = mMoneyInfo.moneyID;
        MoneyInfo moneyInfo = (MoneyInfo) detail.get("head");
        // 用于判断是否领取了红包
        String myAmount = moneyInfo.myAmount;
        String groupMoneyType = moneyInfo.groupMoneyType;
        // 把红包信息放到head中
        moneyInfo.moneyID = moneyID;
        moneyInfo.toNickName = toNickName;
        moneyInfo.toAvatarUrl = toAvatarUrl;
        moneyInfo.chatType = chatType;
        moneyInfo.moneyMsgDirect = moneyMsgDirect;
        // 发送方
        if (moneyMsgDirect.equals("SEND")) {
            if (chatType == 1) {
                mCallback.showMoneyDetail(detail, chatType, moneyMsgDirect, toNickName, toAvatarUrl, groupMoneyType);
            } else {
                if (!TextUtils.isEmpty(myAmount) || groupMoneyType.equals("avg")) {
                    mCallback.showMoneyDetail(detail, chatType, moneyMsgDirect, toNickName, toAvatarUrl, groupMoneyType);
                } else if (TextUtils.isEmpty(myAmount) && groupMoneyType.equals("rand")) {
                    mCallback.openMoneyDialog(moneyInfo);
                }
            }
        }
        // 接收方直接打开红包的逻辑
        else {
            // For a receiver, a non-empty myAmount routes to details. An empty or null one opens
            // the dialog with the enriched head record.
            if (!TextUtils.isEmpty(myAmount)) {//已经领过了
                mCallback.showMoneyDetail(detail, chatType, moneyMsgDirect, toNickName, toAvatarUrl, groupMoneyType);
            } else {
                mCallback.openMoneyDialog(moneyInfo);
            }
        }
    }

    /**
     * pageTag goes to the model unchanged along with the id and chat type. The result arrives
     * later in onSuccess or onError.
     */
    public void openMoney(String moneyId, int chatType, int pageTag) {
        mMoneyDetailModel.openMoney(moneyId, chatType, pageTag);
    }
}
