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
}
