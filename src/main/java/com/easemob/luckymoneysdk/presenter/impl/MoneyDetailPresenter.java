/*
 * Requests one page of detail for a money id and passes the resulting map to showMoneyDetail.
 * Errors are not passed to the callback; the message is shown as a short toast instead.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.MoneyDetailModel;
import com.easemob.luckymoneysdk.api.impl.MoneyDetailModelImpl;
import com.easemob.luckymoneysdk.callback.MoneyDetailCallback;

import java.util.HashMap;

/**
 * Presenter负责的是将各种回调进行分发
 */
public class MoneyDetailPresenter implements LMValueCallback<HashMap<String, Object>> {

    /**
     * Used only to show the error toast.
     */
    private Context mContext;
    private MoneyDetailCallback mMoneyDetailCallback;
    private MoneyDetailModel mMoneyDetailModel;

    public MoneyDetailPresenter(Context context, MoneyDetailCallback moneyDetailCallback) {
        mContext = context;
        mMoneyDetailCallback = moneyDetailCallback;
        mMoneyDetailModel = new MoneyDetailModelImpl(context, this);
    }

    public void getMoneyDetail(String moneyId, int page, int pageSize) {
        // page and pageSize are passed through unchanged; this class does no paging itself.
        mMoneyDetailModel.requestMoneyDetail(moneyId, page, pageSize);
    }

    @Override
    public void onSuccess(HashMap<String, Object> successInfo) {
        mMoneyDetailCallback.showMoneyDetail(successInfo);
    }

    @Override
    public void onError(String code, String message) {
        // A null or empty message, or a null context, shows nothing. The error code is never used.
        if (!TextUtils.isEmpty(message) && mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }
}
