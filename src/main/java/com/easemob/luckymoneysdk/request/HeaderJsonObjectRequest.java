/*
 * Volley toolbox JSON object request that posts a string body and takes its headers from
 * HeaderUtil. JsonObjectCallback builds it for string bodies and passes itself as owner, listener
 * and error listener.
 */
package com.easemob.luckymoneysdk.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.easemob.luckymoneysdk.utils.HeaderUtil;

import java.util.Map;

/**
 * HeaderJsonObjectRequest
 */
class HeaderJsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest {

    final JsonObjectCallback owner;

    HeaderJsonObjectRequest(JsonObjectCallback callback, int method, String url, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.owner = callback;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley asks for headers while sending, so the values come from the HeaderUtil singleton
        // at that time.
        return HeaderUtil.getInstance().getRequestHeader();
    }
}
