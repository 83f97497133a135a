/*
 * Base class for GET requests whose answer is a JSON array. It builds a JsonArrayRequest with
 * itself as both the success and the error listener, then adds it to the LMMoney request queue. A
 * parsed array goes to the subclass's handleArrayData, which reports through notifySuccess or
 * notifyError. Network failures are turned into a message by NetworkErrorHelper and reported under
 * the code "errorResponse". The callback must be set with setCallback before a reply arrives, or
 * the result is dropped.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.bean.TokenData;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.presenter.impl.LMTokenPresenter;
import com.easemob.luckymoneysdk.utils.AppInfoUtil;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;

import org.json.JSONArray;

public abstract class JsonArrayCallback<T> implements Response.ErrorListener, Response.Listener {

    private Context context;
    /**
     * When this is null, notifySuccess and notifyError do nothing, and the token renewal in
     * notifyError is skipped too.
     */
    private LMValueCallback<T> callback;

    public JsonArrayCallback(Context context) {
        this.context = context;
    }

    public void setCallback(LMValueCallback<T> callback) {
        this.callback = callback;
    }

    protected JsonArrayRequest createRequest(String url) {
        // A GET carries no form parameters, so the map is null.
        return new JsonArrayRequest(Request.Method.GET, url, null, this, this);
    }

    protected void notifySuccess(T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    protected abstract void handleArrayData(JSONArray response);

    /**
     * The caller hears of the error first; only then, for -1 or -2, is a new token requested, and
     * ArrayTokenCallback stores it. onErrorResponse always passes "errorResponse", so renewal
     * comes only from codes a subclass passes.
     */
    protected void notifyError(String code, String data) {
        if (callback != null) {
            callback.onError(code, data);

            // on codes "-1"/"-2" the token is requested again
            if (!TextUtils.isEmpty(code) && (code.equals("-1") || code.equals("-2"))) {
                TokenData tokenData = new TokenData();
                tokenData.appInfo = AppInfoUtil.getInstance().getAppInfo(context);
                tokenData.appExtraInfo = AppInfoUtil.getInstance().getAppExtraInfo(context);
                tokenData.imUserId = LMPreferenceManager.getInstance().getIMUserId();
                tokenData.appUserId = LMPreferenceManager.getInstance().getAppUserId();
                tokenData.imToken = LMPreferenceManager.getInstance().getIMToken();
                LMTokenPresenter lmTokenPresenter = new LMTokenPresenter(context, new ArrayTokenCallback(JsonArrayCallback.this));
                lmTokenPresenter.initLMToken(tokenData);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String errorMessage = NetworkErrorHelper.getErrorMessage(volleyError, context);
        // An empty message, as a 401/404/422 error without one gives, is reported with the generic
        // server text, so the caller always learns of the error.
        if (!TextUtils.isEmpty(errorMessage)) {
            notifyError("errorResponse", errorMessage);
        } else {
            notifyError("errorResponse", "连接服务器失败");
        }
    }

    @Override
    public void onResponse(Object response) {
        onArrayResponse((JSONArray) response);
    }

    public void onArrayResponse(JSONArray response) {
        handleArrayData(response);
    }

    public void sendRequest(String url) {
        JsonArrayRequest arrayRequest = createRequest(url);
        LMMoney.getInstance().getRequestQueue().add(arrayRequest);
    }
}
