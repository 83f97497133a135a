// Stand-in for Alipay's PayTask (billing service): no Alipay here, so every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Answers in Alipay's "resultStatus={..};memo={..};result={..}" form: 6001, the payment was not made. */
	public String pay(String payInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
