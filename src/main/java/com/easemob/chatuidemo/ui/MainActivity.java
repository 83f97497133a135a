/*
 * Main screen after login, with two bottom tabs, "discover" and "me", swapped in one container.
 * onTabClicked marks the chosen tab selected, clears the container and inflates that tab's layout,
 * filling the "me" page from Constant.currUser. onEntryClick maps entry view ids to screens, and
 * the setup entry opens a settings dialog whose choice is started for a result. A
 * RESULT_PWD_CHANGED result from a settings screen logs the chat session out and returns to the
 * login screen.
 */
package com.easemob.chatuidemo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import a.com.zzp.activity.BangDingYouXiangActivity;
import a.com.zzp.activity.BangDingZhangHuActivity;
import a.com.zzp.activity.ChatListActivity;
import a.com.zzp.activity.FuJinDeRenActivity;
import a.com.zzp.activity.JingQingQiDaiActivity;
import a.com.zzp.activity.KuaiKanActivity;
import a.com.zzp.activity.LingQianActivity;
import a.com.zzp.activity.LoginActivity;
import a.com.zzp.activity.ModifyPwdActivity;
import a.com.zzp.activity.MusicActivity;
import a.com.zzp.activity.PengYouQuanActivity;
import a.com.zzp.activity.ShakeActivity;
import a.com.zzp.activity.ShiJieDongTaiActivity;
import a.com.zzp.activity.ShouChangActivity;
import a.com.zzp.activity.VIPActivity;
import a.com.zzp.activity.XiangCheActivity;
import a.com.zzp.activity.XuYuanShuActivity;
import a.com.zzp.activity.YongHuXieYiActivity;
import a.com.zzp.activity.ZhangHaoBaoHuActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribera.hanliao.R;

/** 登录后的主界面：底部标签切换"发现"和"我"，各入口打开对应的界面 */
public class MainActivity extends Activity {
	/** 设置中的各项及其界面 */
	private static final String[] SETTINGS = { "修改密码", "账号保护", "绑定邮箱", "绑定账户", "用户协议" };
	/**
	 * Parallel to SETTINGS: the dialog passes the tapped index, so index 0, the password item,
	 * opens ModifyPwdActivity. Both arrays must keep the same length and order.
	 */
	private static final Class<?>[] SETTING_SCREENS = { ModifyPwdActivity.class, ZhangHaoBaoHuActivity.class,
			BangDingYouXiangActivity.class,
			BangDingZhangHuActivity.class, YongHuXieYiActivity.class };
	private static final int REQUEST_SETTING = 1;
	/** 修改密码成功后的结果码 */
	public static final int RESULT_PWD_CHANGED = 777;

	private ViewGroup container;
	/**
	 * Holds both tab views in the order onCreate lists them; onTabClicked marks only the clicked
	 * one selected.
	 */
	private View[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_main);
		container = (ViewGroup) findViewById(R.id.container);
		tabs = new View[] { findViewById(R.id.btn_conver_list), findViewById(R.id.btn_setting) };
		// Starts on the first tab, so the discover layout is inflated before the user taps
		// anything.
		onTabClicked(tabs[0]);
	}

	/** 底部标签 */
	public void onTabClicked(View view) {
		for (View tab : tabs)
			tab.setSelected(tab == view);
		// Clearing first keeps only one tab's layout in the container at a time, so the
		// findViewById calls below find the views just inflated.
		container.removeAllViews();
		switch (view.getId()) {
		case R.id.btn_conver_list:
			getLayoutInflater().inflate(R.layout.em_fragment_conver, container);
			break;
		case R.id.btn_setting:
			// Constant.currUser must be set before this tab opens. Its avatar is loaded only when
			// non-empty, as a path appended to the server's base address.
			getLayoutInflater().inflate(R.layout.em_fragment_my, container);
			((TextView) findViewById(R.id.my_name)).setText(Constant.currUser.getNickname());
			((TextView) findViewById(R.id.my_id)).setText("ID:" + Constant.currUser.getHuanxin_id());
			((TextView) findViewById(R.id.my_qianming)).setText(Constant.currUser.getSign());
			if (!Constant.currUser.getAvatar().isEmpty())
				ImageLoader.getInstance().displayImage("http://app.example/" + Constant.currUser.getAvatar(),
						(ImageView) findViewById(R.id.my_head));
			break;
		}
	}

	/** "发现"和"我"中的入口 */
	public void onEntryClick(View view) {
		switch (view.getId()) {
		case R.id.btn_conversation:
			startActivity(new Intent(this, ChatListActivity.class));
			break;
		// Five ids fall through to the same screen, and ids not listed in this switch do nothing.
		case R.id.conver_saoyisao:
		case R.id.conver_tjhy:
		case R.id.conver_yaoqinghaoyou:
		case R.id.conver_tuangoushangcheng:
		case R.id.my_biaoqing:
			startActivity(new Intent(this, JingQingQiDaiActivity.class));
			break;
		case R.id.conver_pengyouquan:
			startActivity(new Intent(this, PengYouQuanActivity.class));
			break;
		case R.id.conver_shijiedongtai:
			startActivity(new Intent(this, ShiJieDongTaiActivity.class));
			break;
		case R.id.conver_kuaikan:
			startActivity(new Intent(this, KuaiKanActivity.class));
			break;
		case R.id.conver_music:
			startActivity(new Intent(this, MusicActivity.class));
			break;
		case R.id.conver_yaoyiyao:
			startActivity(new Intent(this, ShakeActivity.class));
			break;
		case R.id.conver_xuyuanshu:
			startActivity(new Intent(this, XuYuanShuActivity.class));
			break;
		case R.id.conver_fujinderen:
			startActivity(new Intent(this, FuJinDeRenActivity.class));
			break;
		case R.id.my_qianbao:
			startActivity(new Intent(this, LingQianActivity.class));
			break;
		case R.id.my_kaitonghuiyuan:
			startActivity(new Intent(this, VIPActivity.class));
			break;
		case R.id.my_xiangche:
			startActivity(new Intent(this, XiangCheActivity.class));
			break;
		case R.id.my_shouchang:
			startActivity(new Intent(this, ShouChangActivity.class));
			break;
		case R.id.my_setup:
			new AlertDialog.Builder(this).setTitle("设置").setItems(SETTINGS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The index tapped in the dialog picks the screen from SETTING_SCREENS. Each
					// screen is started with REQUEST_SETTING so onActivityResult can tell its
					// result from others.
					startActivityForResult(new Intent(MainActivity.this, SETTING_SCREENS[which]), REQUEST_SETTING);
				}
			}).show();
			break;
		}
	}

	/** 修改密码后重新登录 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the settings request returning RESULT_PWD_CHANGED, 777, ends the session. Logout
		// comes before the login screen starts, and finish removes this screen so Back does not
		// return to it.
		if (requestCode == REQUEST_SETTING && resultCode == RESULT_PWD_CHANGED) {
			EMChatManager.getInstance().logout();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
