/*
 * Shows the profile for the chat id passed in the "toChatUsername" extra and offers actions for
 * that person. onCreate starts the getUserInfo request and, without waiting, picks the buttons
 * from locally known contact data. When the request succeeds it stores the result in entity and
 * fills the views. For a known contact other than the current user, it also rewrites the stored
 * contact's avatar, nickname and signature, saves it to the database and sends a contacts-synced
 * notice. The album, QR-code and add-friend actions return quietly until entity is set. Chat and
 * video start their screen and then finish this one.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.UserEntity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.easemob.chatuidemo.ui.VideoCallActivity;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类用于查看个人资料,相册的话不在此做.
 */
public class GeRenZhiLiaoActivity extends ParallaxActivityBase {

	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_age;
	private TextView tv_city;
	private TextView tv_id;
	private TextView tv_sign;
	private ImageView iv_head;
	private LinearLayout add_friend,gotochat;
	private DisplayImageOptions options;
	private ProgressDialog progressDialog;
	private ProgressDialog dialog;
	private String huanxin_id;// 环信id最为该页面的唯一标识.
	/**
	 * Stays null until getUserInfo succeeds; entity-based actions and the avatar click check it
	 * first.
	 */
	private UserEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built before the layout; getUserInfo shows it in onPreExecute and dismisses it in
		// onPostExecute.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在获取...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);

		setContentView(R.layout.activity_gerenziliao);
		initView();

		huanxin_id = getIntent().getStringExtra("toChatUsername");
		new getUserInfo().execute(huanxin_id);

		// No local user info shows only add-friend. The current user's own id hides both buttons.
		// Any other known contact shows only chat.
		if (EaseUserUtils.getUserInfo(huanxin_id) == null) {
			add_friend.setVisibility(View.VISIBLE);
			gotochat.setVisibility(View.GONE);
		} else {
			if (huanxin_id.equals(Constant.currUser.getHuanxin_id())) {
				gotochat.setVisibility(View.GONE);
				add_friend.setVisibility(View.GONE);
			} else {
				gotochat.setVisibility(View.VISIBLE);
				add_friend.setVisibility(View.GONE);
			}
		}
	}

	private void initView() {
		add_friend=(LinearLayout) findViewById(R.id.add_friend);
		gotochat=(LinearLayout) findViewById(R.id.gotochat);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		// The shared Constant list is cleared and given only this avatar's full URL, and the save
		// flag is set, before the image screen starts.
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity != null) {
					Constant.imageToSeeList.clear();
					Constant.imageToSeeList.add("http://server.example/"
							+ entity.getAvatar());
					Constant.imageToSeeIshowSave = true;
					startActivity(new Intent(GeRenZhiLiaoActivity.this,
							ImageToSeeActivity.class));
				}
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_sign = (TextView) findViewById(R.id.tv_sign);

		// The default head image is used while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).cacheInMemory(true)
				.cacheOnDisc(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 个人相册
	 * 
	 * @param v
	 */
	public void GeRenXiangChe(View v) {
		// Passes the avatar and nickname from the loaded profile, so this runs only after the
		// profile request has set entity.
		if (entity == null)
			return;
		startActivity(new Intent(GeRenZhiLiaoActivity.this,
				PengYouQuanOtherActivity.class).putExtra(
				"huanxin_id", huanxin_id).putExtra(
				"headImg", entity.getAvatar()).putExtra(
				"userName", entity.getNickname()));
	}

	/**
	 * 发送消息
	 * 
	 * @param v
	 */
	public void GoToChat(View v) {
		// The profile is finished after starting the chat, so it is not left under the chat
		// screen.
		startActivity(new Intent(GeRenZhiLiaoActivity.this, ChatActivity.class)
				.putExtra("userId", huanxin_id));
		finish();
	}

	/**
	 * 视频
	 * 
	 * @param v
	 */
	public void GoToShiPin(View v) {
		startActivity(new Intent(GeRenZhiLiaoActivity.this,
				VideoCallActivity.class).putExtra("username", huanxin_id)
				.putExtra("isComingCall", false));
		finish();
	}

	/**
	 * 加好友
	 * 
	 * @param view
	 */
	public void AddFriend(View view) {
		if (entity == null)
			return;
		// The checks run in order: adding oneself, then an existing contact, which gets a
		// different message if that contact is also blacklisted.
		if (EMChatManager.getInstance().getCurrentUser()
				.equals(entity.getHuanxin_id())) {
			new EaseAlertDialog(this, R.string.not_add_myself).show();
			return;
		}

		if (DemoHelper.getInstance().getContactList()
				.containsKey(entity.getHuanxin_id())) {
			// 提示已在好友列表中(在黑名单列表里)，无需添加
			if (EMContactManager.getInstance().getBlackListUsernames()
					.contains(entity.getHuanxin_id())) {
				new EaseAlertDialog(this, R.string.user_already_in_contactlist)
						.show();
				return;
			}
			new EaseAlertDialog(this,
					R.string.This_user_is_already_your_friend).show();
			return;
		}
		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The request runs on a worker thread, and the dialog and toast are handled on the UI
		// thread. The exception is declared final so the inner Runnable can read it.
		new Thread(new Runnable() {
			public void run() {
				try {
					String s = Constant.currUser.getHuanxin_id() + "请求加你为好友";
					EMContactManager.getInstance().addContact(huanxin_id, s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(
									R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1,
									Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(
									R.string.Request_add_buddy_failure);
							Toast.makeText(getApplicationContext(),
									s2 + e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 二维码
	 * 
	 * @param v
	 */
	public void ErWeiMa(View v) {
		if (entity == null)
			return;
		Intent intent = new Intent(GeRenZhiLiaoActivity.this,
				MyCodeActivity.class);
		intent.putExtra("s_head", entity.getAvatar());
		intent.putExtra("s_sex", entity.getSex());
		intent.putExtra("s_name", entity.getNickname());
		intent.putExtra("s_msg", entity.getHuanxin_id());
		intent.putExtra("s_code", entity.getEwmpic());
		startActivity(intent);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * 获取个人资料
	 * 
	 */
	private class getUserInfo extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Asks the list action for the single chat id passed to execute.
			map.put("act", "ulist");
			map.put("list", params[0]);// 环信id
			try {
				String json = HttpTool.postHttp("http://app.example/api/app.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("code");
				if ("1".equals(status)) {
					JSONArray array = ob.getJSONArray("info");
					for (int i = 0; i < array.length(); i++) {
						// Each element overwrites entity, so if the array holds several users the
						// last one is kept.
						entity = UserEntity.getUserInstance(array
								.getJSONObject(i));
					}
					return "y";
				}
				return "n";
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception yields null, which matches neither branch in onPostExecute, so only the
			// dialog is dismissed and no message appears.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if ("y".equals(result)) {

				EaseConstant.imageLoader.displayImage(
						"http://server.example/" + entity.getAvatar(), iv_head,
						options);
				tv_name.setText(entity.getNickname());
				// The sex field is shown as its raw string, not mapped to a label.
				tv_sex.setText(entity.getSex());
				tv_age.setText(entity.getAge());
				tv_city.setText(entity.getAddress());
				tv_id.setText(entity.getHuanxin_id());
				tv_sign.setText(entity.getSign());

				// 更新应用内数据
				if (EaseUserUtils.getUserInfo(huanxin_id) != null) {
					if (!huanxin_id.equals(Constant.currUser.getHuanxin_id())) {
						EaseUser user = EaseUserUtils.getUserInfo(huanxin_id);
						user.setAvatar("http://server.example/" + entity.getAvatar());
						user.setNick(entity.getNickname());
						user.setIsHuiYuan(entity.getGroupid());
						user.setGeXingQianMing(entity.getSign());

						DemoHelper.getInstance().getContactList()
								.put(user.getUsername(), user);
						UserDao dao = new UserDao(
								DemoApplication.applicationContext);
						dao.saveContact(user);

						// After the contact is saved, the model is marked synced and contact-sync
						// listeners are notified. Receiving events are notified only if groups are
						// already synced.
						DemoHelper.getInstance().getModel()
								.setContactSynced(true);
						DemoHelper.getInstance().notifyContactsSyncListener(
								true);
						if (DemoHelper.getInstance()
								.isGroupsSyncedWithServer()) {
							DemoHelper.getInstance().notifyForRecevingEvents();
						}
					}
				}
			} else if ("n".equals(result)) {
				MyToast.show(GeRenZhiLiaoActivity.this, "获取失败",
						Toast.LENGTH_SHORT);
			}
		}
	}
}
