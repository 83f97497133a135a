/*
 * Loads pages of red-packet records. loadListData remembers whether the request is a refresh or a
 * load-more and asks the record model for one page. onSuccess and onError then use that tag to
 * pick the view method. A refresh (tag 20) replaces the list and also delivers the head record,
 * while any other tag appends to the list and updates only paging. The tag is shared state, so
 * overlapping requests report under the most recent tag.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.RecordModel;
import com.easemob.luckymoneysdk.api.impl.RecordModelImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.callback.RecordCallback;

import java.util.ArrayList;
import java.util.Map;

public class RecordListPresenter implements LMValueCallback<Map<String, Object>> {

    private RecordModel mRecordModel;
    /**
     * The last refreshTag passed to loadListData. 20 means refresh, and any other value is handled
     * as load-more.
     */
    private int mEventTag;
    private RecordCallback mCallback;

    public RecordListPresenter(Context context, RecordCallback callback, int pageTag) {
        mCallback = callback;
        // pageTag stays fixed for this presenter and is handed only to the model.
        mRecordModel = new RecordModelImpl(context, this,pageTag);
    }

    @Override
    public void onError(String errorCode, String message) {
        if (mEventTag == 20) {
            // The view receives the tag as text, "20" or "30", instead of the model's error code,
            // which tells it which kind of request failed.
            mCallback.onLoadError(String.valueOf(20), message);
        } else { // 加载更多
            mCallback.onLoadError(String.valueOf(30), message);
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Map<String, Object> object) {
        if (mEventTag == 20) {
            // The map must carry "list" and "page", plus "head" on refresh. A missing key reaches
            // the callback as a null argument rather than an error.
            ArrayList<MoneyInfo> moneyInfos = (ArrayList<MoneyInfo>) object.get("list");
            MoneyInfo head = (MoneyInfo) object.get("head");
            PageInfo pageInfo = (PageInfo) object.get("page");
            mCallback.refreshListData(moneyInfos, head, pageInfo);
        } else {// 加载更多
            ArrayList<MoneyInfo> moneyInfos = (ArrayList<MoneyInfo>) object.get("list");
            PageInfo pageInfo = (PageInfo) object.get("page");
            mCallback.addMoreListData(moneyInfos, pageInfo);
        }
    }


    public void loadListData(int refreshTag, int pageNo, int pageSize) {
        mEventTag = refreshTag;
        mRecordModel.loadRecords(pageNo, pageSize);
    }

}
