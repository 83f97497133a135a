package com.easemob.luckymoneysdk.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.easemob.luckymoneysdk.bean.ErrorLogBean;
import com.easemob.luckymoneysdk.utils.FileUtil;
import com.easemob.luckymoneysdk.utils.HeaderUtil;

import java.util.Map;

import org.json.JSONArray;

/**
 * JsonArray请求
 */
public class JsonArrayRequest extends Request {

	private Map<String, String> params;
	private Response.Listener<JSONArray> listener;
	private Response.ErrorListener errorListener;
	private String url;

	public JsonArrayRequest(int method, String url, Map<String, String> params,
							Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		// Timeout of 30000 ms, 1 retry, backoff multiplier 1.0, so a failed call is tried at most
		// twice.
		this.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		this.params = params;
		this.listener = listener;
		this.errorListener = errorListener;
		this.url = url;
		// 检查文件
		FileUtil.getInstance().checkUpload(System.currentTimeMillis());
	}

	protected void deliverArrayResponse(JSONArray response) {
		listener.onResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		errorListener.onErrorResponse(error);
	}

	@Override
	protected void deliverResponse(Object response) {
		deliverArrayResponse((JSONArray) response);
	}


	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return HeaderUtil.getInstance().getRequestHeader();
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		// use the response body as the error message when there is one
		if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
			// The body bytes are turned into a string with the platform default charset, unlike
			// the success path, which uses UTF-8. The error stays a server error with its response,
			// so its status still picks the message.
			final String body = new String(volleyError.networkResponse.data);
			volleyError = new ServerError(volleyError.networkResponse) {
				@Override
				public String getMessage() {
					return body;
				}
			};
		}
		// Every network error is written to the error log file before it goes to the listener.
		ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be",
				url, String.valueOf(System.currentTimeMillis()), volleyError.getMessage());
		FileUtil.getInstance().writeObjectToFile(errorLogBean);
		return volleyError;
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(
			NetworkResponse response) {
		Response<JSONArray> result;
		try {
			// Any parse failure, including a body that is a JSON object and not an array, becomes
			// a ParseError.
			JSONArray jsonArray = new JSONArray(new String(response.data, "UTF-8"));
			result = Response.success(jsonArray, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}
}
