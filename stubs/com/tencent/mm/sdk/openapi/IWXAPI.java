// Stand-in for the old WeChat SDK's API interface (sign-in/billing stand-in).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();
}
