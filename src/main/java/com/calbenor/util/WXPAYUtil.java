/*
 * Builds the nonce, the timestamp in seconds and the uppercase MD5 signature for a WeChat Pay
 * request. The signature is keyed with Constant.WXPAY_API_KEY.
 */
package com.calbenor.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;

import com.easemob.chatuidemo.Constant;

/** 微信支付请求的随机串、时间戳和签名 */
public class WXPAYUtil {
	public static String genNonceStr() {
		// The nonce is the 32-character lowercase hex MD5 of a random number from 0 to 99999999.
		return md5(String.valueOf(new Random().nextInt(100000000)));
	}

	public static long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/** 参数按名排序，拼成 a=1&b=2&key=密钥，取 MD5 大写 */
	public static String genAppSign(List<NameValuePair> params) {
		// Sorting a copy leaves the caller's list in its order. Names compare by String.compareTo,
		// so uppercase letters sort before lowercase ones.
		List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : sorted)
			sb.append(p.getName()).append('=').append(p.getValue()).append('&');
		sb.append("key=").append(Constant.WXPAY_API_KEY);
		return md5(sb.toString()).toUpperCase();
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
