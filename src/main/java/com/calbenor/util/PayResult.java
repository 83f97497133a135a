/*
 * Parses a result string of key={value} parts joined by ";", keeping only resultStatus and result.
 * Both start as empty strings, so null input or a missing key leaves "".
 */
package com.calbenor.util;

/** 支付宝同步返回结果：resultStatus={..};memo={..};result={..} */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String raw) {
		if (raw == null)
			return;
		for (String part : raw.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}"))
				continue;
			String key = part.substring(0, open);
			// For the part "result={abc}", open is 6, so value is the text between "={" and the
			// final "}", here "abc".
			String value = part.substring(open + 2, part.length() - 1);
			if (key.equals("resultStatus"))
				resultStatus = value;
			else if (key.equals("result"))
				result = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
