package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 网络错误处理类
 */
public class NetworkErrorHelper {

    /**
     * 获取错误信息
     */
    public static String getErrorMessage(Object error, Context context) {
        String errorMessage;
        // Checks run in this order, so the first class that matches picks the message; an empty
        // result (a 401/404/422 without a message) gets the callbacks' generic text.
        if (error instanceof TimeoutError) {
            errorMessage = "服务器太忙或网络延迟";
        } else if (isServerError(error)) {
            errorMessage = getServerErrorMessage(error, context);
        } else if (isNetworkError(error)) {
            errorMessage = "未连接到网络,请稍后重试";
        }  else {
            errorMessage = "服务器错误";
        }
        return errorMessage;
    }

    /**
     * check is Network Error
     */
    private static boolean isNetworkError(Object error) {
        return (error instanceof NetworkError || error instanceof NoConnectionError);
    }

    /**
     * get the server error message
     */
    private static String getServerErrorMessage(Object error, Context context) {
        String errorMessage = "";
        // The cast holds because isServerError only passes types the caller routes here as VolleyError.
        VolleyError messageError = (VolleyError) error;
        NetworkResponse response = messageError.networkResponse;
        // A null response has no status, so it gets the same generic text as unlisted codes.
        if (response != null) {
            // Commonly received status codes include 401 (unauthorized),
            // 404 (page not found) and 422 (validation error)
            switch (response.statusCode) {
                case 401:
                case 404:
                case 422:
                    // For these three codes the message is used as is; the request classes replace
                    // it with the response body when there is one.
                    errorMessage = messageError.getMessage();
                    break;
                default:
                    errorMessage = "连接服务器失败";
            }
        } else {
            errorMessage = "连接服务器失败";
        }
        return errorMessage;
    }

    /**
     * 是否是服务端错误
     */
    private static boolean isServerError(Object error) {
        return (error instanceof ServerError || error instanceof AuthFailureError);
    }
}
