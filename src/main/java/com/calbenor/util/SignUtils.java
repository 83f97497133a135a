/*
 * Signs content with an RSA private key given as base64 PKCS8 bytes, using SHA1withRSA over the
 * UTF-8 bytes of the content, and returns the signature as single-line base64.
 */
package com.calbenor.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.util.Base64;

/** 支付宝订单签名：SHA1withRSA，私钥为 PKCS8 的 base64 */
public class SignUtils {
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as bad base64 or a key that is not PKCS8 RSA, prints the stack
			// trace and returns null, so callers must check for null.
			return null;
		}
	}
}
