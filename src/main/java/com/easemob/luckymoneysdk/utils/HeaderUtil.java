package com.easemob.luckymoneysdk.utils;

import com.easemob.luckymoneysdk.core.LMMoney;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers that identify the wallet session on every request and wallet web page.
 */
public class HeaderUtil {

    private static HeaderUtil sInstance = new HeaderUtil();

    public static HeaderUtil getInstance() {
        return sInstance;
    }

    public Map<String, String> getRequestHeader() {
        // A new map is made per call, so callers may add to it. Null session values are sent as
        // empty strings and never left out.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-auth-token", LMMoney.sToken == null ? "" : LMMoney.sToken);
        headers.put("device-id", LMMoney.sDeviceId == null ? "" : LMMoney.sDeviceId);
        return headers;
    }
}
