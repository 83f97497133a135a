package com.easemob.luckymoneysdk.request;

import com.a.a.l;
import com.a.a.n;
import com.a.a.p;
import com.a.a.s;
import com.a.a.x;
import com.easemob.luckymoneysdk.bean.ErrorLogBean;
import com.easemob.luckymoneysdk.utils.FileUtil;
import com.easemob.luckymoneysdk.utils.HeaderUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * JsonObject请求
 */
public class JsonObjectRequest extends p {

	private Map<String, String> params;
	private s.b<JSONObject> listener;
	private s.a_2 errorListener;
	private String url;

	public JsonObjectRequest(int method, String url, Map<String, String> params,
							 s.b<JSONObject> listener, s.a_2 errorListener) {
		super(method, url, errorListener);
		// Timeout of 30000 ms, 1 retry, backoff multiplier 1.0, so a failed call is tried at most
		// twice.
		this.setRetryPolicy(new com.a.a.e(30000, 1, 1.0f));
		this.params = params;
		this.listener = listener;
		this.errorListener = errorListener;
		this.url = url;
		// 检查文件
		FileUtil.getInstance().checkUpload(System.currentTimeMillis());
	}

	protected void deliverObjectResponse(JSONObject response) {
		listener.onResponse(response);
	}

	@Override
	public void deliverError(x error) {
		errorListener.onErrorResponse(error);
	}

	@Override
	protected void deliverResponse(Object response) {
		deliverObjectResponse((JSONObject) response);
	}

	@Override
	public Map<String, String> getHeaders() throws com.a.a.a_2 {
		return HeaderUtil.getInstance().getRequestHeader();
	}

	@Override
	public Map<String, String> getParams() throws com.a.a.a_2 {
		return params;
	}

	@Override
	protected x parseNetworkError(x volleyError) {
		// use the response body as the error message when there is one
		if (volleyError.a != null && volleyError.a.b != null) {
			// The body bytes are turned into a string with the platform default charset, unlike
			// the success path, which uses UTF-8.
			volleyError = new x(new String(volleyError.a.b));
		}
		// Every network error is written to the error log file before it goes to the listener.
		ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be",
				url, String.valueOf(System.currentTimeMillis()), volleyError.getMessage());
		FileUtil.getInstance().writeObjectToFile(errorLogBean);
		return volleyError;
	}

	@Override
	protected s<JSONObject> parseNetworkResponse(l response) {
		s<JSONObject> result;
		try {
			// Any parse failure, including a body that is a JSON array, becomes an n error.
			JSONObject jsonObject = new JSONObject(new String(response.b, "UTF-8"));
			result = s.a(jsonObject, com.a.a.a.f.a(response));
		} catch (Exception je) {
			result = s.a(new n(je));
		}
		return result;
	}
}
