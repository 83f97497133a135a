package com.calbenor.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/** 网络请求：在子线程中调用，返回服务器应答的正文 */
public class HttpTool {
	private static final String BOUNDARY = "----hanliaoFormBoundary7MA4YWxk";

	/** 表单 POST */
	public static String postHttp(String url, Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return send(url, "application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes("UTF-8"));
	}

	/** multipart POST，带一个文件（文件不存在时不上传文件） */
	public static String postHttp(String url, Map<String, String> params, File file, String fileField)
			throws IOException {
		ArrayList<File> files = new ArrayList<File>();
		ArrayList<String> fields = new ArrayList<String>();
		files.add(file);
		fields.add(fileField);
		return postHttp(url, params, files, fields);
	}

	/** multipart POST，带多个文件，fileFields 与 files 一一对应 */
	public static String postHttp(String url, Map<String, String> params, ArrayList<File> files,
			ArrayList<String> fileFields) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n")
					.getBytes("UTF-8"));
			body.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
			body.write("\r\n".getBytes("UTF-8"));
		}
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			if (f == null || !f.isFile())
				continue;
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileFields.get(i)
					+ "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			body.write(readAll(new FileInputStream(f)));
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return send(url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
	}

	private static String send(String url, String type, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", type);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
