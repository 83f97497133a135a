/*
 * Turns the payment SDK's result intent into a broadcast: onCreate passes the launching intent to
 * an API object built from Constant.WXPAY_APP_ID with this activity as the handler, then finishes
 * at once without showing anything.
 */
package com.pribera.hanliao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.chatuidemo.Constant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 微信支付结果：以 "PAY_STATUS" 广播 errCode（0 为支付成功）给充值和开通会员界面 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constant.WXPAY_APP_ID).handleIntent(getIntent(), this);
		finish();
	}

	/**
	 * Requests are ignored; only responses are forwarded.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		sendBroadcast(new Intent("PAY_STATUS").putExtra("errCode", resp.errCode));
	}
}
