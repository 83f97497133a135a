// Stand-in for the old WeChat SDK's answer base (sign-in/billing stand-in).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	/** 0 paid, -2 cancelled by the user */
	public int errCode;
}
