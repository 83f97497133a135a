/*
 * Process-wide static state shared across screens: the logged-in user, the local image folder, the
 * hand-off to the image viewer, the music index and payment settings. MainActivity reads currUser
 * when the "me" tab opens, so it must be set before then. WXPAYUtil.genAppSign appends
 * WXPAY_API_KEY when signing.
 */
package com.easemob.chatuidemo;

import java.util.ArrayList;

import android.os.Environment;

import a.com.zzp.entity.UserEntity;

public class Constant {
	/** 当前登录的用户 */
	public static UserEntity currUser;
	/** 本地图片目录，以 "/" 结尾 */
	public static String DIR_IMAGES = Environment.getExternalStorageDirectory() + "/hanliao/images/";
	/** 查看大图：图片地址、起始位置、是否显示保存/删除 */
	public static ArrayList<String> imageToSeeList = new ArrayList<String>();
	public static int selectIndex;
	public static boolean imageToSeeIshowSave;
	public static boolean imageToSeeIshowDetele;
	/** 正在播放的音乐 */
	public static int currIndex = -1;
	/** 支付设置（占位，非真实商户）：微信开放平台应用、商户号和 API 密钥 */
	public static final String WXPAY_APP_ID = "wx0000000000000000";
	public static final String WXPAY_MCH_ID = "0000000000";
	public static final String WXPAY_API_KEY = "00000000000000000000000000000000";
	/** 支付宝合作者身份、卖家账号、异步通知地址和商户私钥（PKCS8 base64，本地生成的占位密钥） */
	public static final String ZFB_PARTNER = "2088000000000000";
	public static final String ZFB_SELLER = "pay@app.example";
	public static final String ZFB_HUIDIAO = "http://api.example/api/alipay_notify.php";
	/**
	 * Expected in the base64 PKCS8 form that SignUtils.sign decodes.
	 */
	public static final String ZFB_PRIVATE = "MIIBVAIBADANBgkqhkiG9w0MXHACJFZHLE6uaxV9XhOELpBI7iOyVp2QYPLNmjrZtbEOwrlRHIpNJhFDB5hfMGSrw8oOn5lOMjAP3NrN1zGo4mq1/zkxFrh3vWqVAupDJKLFaqJQIDETVmLAwPGSN58X8GM1XDBemBdJR50+KMiWp5MFU+xm+eOyeeiPC1FRhmba2zMkDATmcfTrITYepS2gZ3Ci4OnGAkb2bNBzMRBLC9aSB0QfHf8kBaAm0QF25i8G1/wWRNt+Kc3nv0s/VvSA1/E4KZ15oteeHDun/qQpb/DJnLeOJhaU+fyf14oW0JRGGYP6Ab75ndNG5lzKTQuEH1ASnRIxWgccVuLRW7gKCShiNwAuwpqDn3vjDRV9OSVr5BNB5SmT7TpFig8dyYdSunWMlAZzN9S1FziKvmHf9jh0WMzvWKGk0f9iicUUvtyxG4pyDQQ=";
}
