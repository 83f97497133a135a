/*
 * Runs once when the process starts, before any activity. It stores the application context for
 * static use such as ToolLocation, then sets up the image loader, the lucky-money SDK and
 * DemoHelper.
 */
package com.easemob.chatuidemo;

import android.app.Application;
import android.content.Context;

import com.easemob.luckymoneysdk.core.LMMoney;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DemoApplication extends Application {
	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code run by the later setup calls can already use it.
		applicationContext = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		LMMoney.getInstance().initContext(this);
		DemoHelper.getInstance().init(this);
	}
}
