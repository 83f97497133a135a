/*
 * Claims a red packet. receiveMoney hands the packet to the receiver model and keeps its group
 * type. The model's result comes back through onSuccess or onError. Success passes the returned
 * map straight to the view. Error code "3013" is turned into a sold-out screen chosen by the
 * remembered group type.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.RedPacketReceiver;
import com.easemob.luckymoneysdk.api.impl.ReceiveRedPacketImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.ReceiveMoneyCallback;

import java.util.HashMap;

/**
 * 接收红包
 * */
public class ReceiveMoneyPresenter implements LMValueCallback<HashMap<String,Object>> {

    private Context mContext;
    private ReceiveMoneyCallback mCallback;
    private RedPacketReceiver mReceiveMoneyModel;
    /**
     * Group type of the last packet passed to receiveMoney; onError reads it to choose which
     * sold-out screen to show.
     */
    private String mGroupMoneyType;

    public ReceiveMoneyPresenter(Context context, ReceiveMoneyCallback callback) {
        mContext = context;
        mCallback = callback;
        mReceiveMoneyModel = new ReceiveRedPacketImpl(mContext, this);
    }

    @Override
    public void onError(String errorCode, String message) {
        // errorCode is compared with equals, so it must not be null. Every other code reaches the
        // generic error unchanged.
        if(errorCode.equals("3013")){
            // Other group types with 3013 get the error itself.
            if(mGroupMoneyType.equals("avg")){ //已抢完
               mCallback.showAverageMoneyOut();
            }else if(mGroupMoneyType.equals("rand")){
               mCallback.showRandomMoneyOut();
            }else {
               mCallback.onReceiveMoneyError(errorCode, message);
            }

        }else {
            mCallback.onReceiveMoneyError(errorCode, message);
        }
    }

    @Override
    public void onSuccess(HashMap<String,Object> object) {
        mCallback.showReceiveMoney(object);
    }

    public void receiveMoney(MoneyInfo moneyInfo) {
        mReceiveMoneyModel.receiveRedPacket(moneyInfo);
        mGroupMoneyType = moneyInfo.groupMoneyType;
    }
}
