package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.luckymoneysdk.core.LMMoney;

public class DemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LMMoney.getInstance().initContext(this);
	}
}
