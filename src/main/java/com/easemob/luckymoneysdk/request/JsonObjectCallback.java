/*
 * Base class for requests whose answer is a JSON object; it acts as both the success and the error
 * listener of each request it builds. The sendRequest overload picks the request: a bare URL is a
 * GET, a Map is posted as form parameters, and a JSONObject or a String is posted as a JSON body.
 * Every overload adds its request to the LMMoney request queue. Parsed objects reach the
 * subclass's handleObjectData, which reports through notifySuccess or notifyError, and network
 * failures become a NetworkErrorHelper message under the code "errorResponse". setCallback must
 * come before the reply, or results are dropped.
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

import java.util.Map;

import org.json.JSONObject;

public abstract class JsonObjectCallback<T> implements Response.ErrorListener, Response.Listener {

    private Context context;
    /**
     * When this is null, nothing is reported and the token renewal in notifyError is skipped.
     */
    private LMValueCallback<T> callback;

    public JsonObjectCallback(Context context) {
        this.context = context;
    }

    public void setCallback(LMValueCallback<T> callback) {
        this.callback = callback;
    }

    protected JsonObjectRequest createRequest(String url) {
        return new JsonObjectRequest(Request.Method.GET, url, null, this, this);
    }

    /**
     * The map is returned by getParams, which Volley encodes as a form body for POST; the headers
     * come from HeaderUtil.
     */
    protected JsonObjectRequest createRequest(String url, Map<String, String> params) {
        return new JsonObjectRequest(Request.Method.POST, url, params, this, this);
    }


    protected com.android.volley.toolbox.JsonObjectRequest createRequest(String url, JSONObject params) {
        // A JSON body goes through the toolbox request directly, so it gets no headers from HeaderUtil, unlike the
        // other overloads.
        return new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, url, params, this, this);
    }

    /**
     * The string is sent unchanged as the JSON body, and HeaderJsonObjectRequest adds HeaderUtil's
     * headers.
     */
    protected com.android.volley.toolbox.JsonObjectRequest createRequest(String url, String data) {
        return new HeaderJsonObjectRequest(this, Request.Method.POST, url, data, this, this);
    }

    protected void notifySuccess(T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    protected abstract void handleObjectData(JSONObject response);

    /**
     * The caller is told first; for -1 or -2 a token request is then started, and
     * ObjectTokenCallback stores its result.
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
                LMTokenPresenter lmTokenPresenter = new LMTokenPresenter(context, new ObjectTokenCallback(JsonObjectCallback.this));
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
        // Every request built here delivers a JSONObject, so the cast holds for all four
        // overloads.
        onObjectResponse((JSONObject) response);
    }

    public void onObjectResponse(JSONObject response) {
        handleObjectData(response);
    }

    /**
     * Each sendRequest builds a fresh request and queues it, so one instance can serve several
     * requests, all reporting to the same callback.
     */
    public void sendRequest(String url) {
        JsonObjectRequest objectRequest = createRequest(url);
        LMMoney.getInstance().getRequestQueue().add(objectRequest);
    }

    public void sendRequest(String url, JSONObject params) {
        com.android.volley.toolbox.JsonObjectRequest objectRequest = createRequest(url, params);
        LMMoney.getInstance().getRequestQueue().add(objectRequest);
    }

    public void sendRequest(String url, String params) {
        com.android.volley.toolbox.JsonObjectRequest objectRequest = createRequest(url, params);
        LMMoney.getInstance().getRequestQueue().add(objectRequest);
    }

    public void sendRequest(String url, Map<String, String> params) {
        JsonObjectRequest objectRequest = createRequest(url, params);
        LMMoney.getInstance().getRequestQueue().add(objectRequest);
    }

}
