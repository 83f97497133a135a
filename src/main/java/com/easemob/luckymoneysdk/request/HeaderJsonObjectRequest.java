package com.easemob.luckymoneysdk.request;

import com.a.a.a.i;
import com.a.a.s;
import com.easemob.luckymoneysdk.utils.HeaderUtil;

import java.util.Map;

/**
 * HeaderJsonObjectRequest
 */
class HeaderJsonObjectRequest extends i {

    /**
     * Held only as a reference; no method here reads it.
     */
    final JsonObjectCallback owner;

    HeaderJsonObjectRequest(JsonObjectCallback callback, int method, String url, String responseBody, s.b listener, s.a_2 errorListener) {
        // The string goes to the superclass as the request body, though the parameter is named
        // responseBody.
        super(method, url, responseBody, listener, errorListener);
        this.owner = callback;
    }

    @Override
    public Map<String, String> getHeaders() throws com.a.a.a_2 {
        // Adds HeaderUtil's headers to this request type, which would otherwise send none of them.
        return HeaderUtil.getInstance().getRequestHeader();
    }
}
