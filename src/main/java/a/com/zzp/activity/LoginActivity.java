/*
 * Drives sign-in by phone and password, or through Sina Weibo, QQ or WeChat via ShareSDK, then
 * logs the user into the Easemob chat service and opens MainActivity. Password login runs the
 * Login task, which posts the credentials and on success stores a UserEntity in Constant.currUser
 * before loginChat runs. Third-party flows authorize with the platform, copy its name, id and
 * avatar into the shared userid, username and userIcon fields, then start AssistLogin, which reads
 * those fields on its background thread. Both tasks show the shared progress dialog, and loginChat
 * or a failure branch dismisses it.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.UserEntity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.ui.MainActivity;
import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.util.EMLog;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.mob.tools.utils.UIHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pribera.hanliao.R;
import com.calbenor.util.HttpTool;
import com.calbenor.util.ImageTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends ParallaxActivityBase implements Handler.Callback,
		PlatformActionListener{

	/**
	 * Message codes for the UIHandler path used by the WeChat flow; only MSG_AUTH_COMPLETE starts
	 * a login, and MSG_LOGIN only formats a string.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	private EditText et_usertel;
	private EditText et_password;
	private Button btn_login;
	private Button btn_qtlogin;
	
	ProgressDialog dialog;



	/**
	 * Receives codes 11 and 12 from the Weibo and QQ listeners and starts AssistLogin with the
	 * matching platform type on the looper thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				new AssistLogin().execute("0");//0表示微博，1表示QQ，2表示微信
				break;
			case 12:
				new AssistLogin().execute("1");
				break;
			}
		};
	};
	/**
	 * Filled by whichever platform listener completes last and read by AssistLogin, so they must
	 * be set before the task is started.
	 */
	private String userid = "";
	private String username = "";
	private String userIcon = "";
	/**
	 * Wires the fields and buttons; the login button is also gated by TextChange, and empty fields
	 * are checked again on click.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setBackEnable(false);
		dialog = new ProgressDialog(this);
		et_usertel = (EditText) findViewById(R.id.et_usertel);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_qtlogin = (Button) findViewById(R.id.btn_qtlogin);
		
		et_usertel.addTextChangedListener(new TextChange());
		et_password.addTextChangedListener(new TextChange());
		
		dialog.setMessage("正在登录...");
    	dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	dialog.setCanceledOnTouchOutside(false);
	
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String usertel = et_usertel.getText().toString();
				String password = et_password.getText().toString();
				// Only the first empty field gets an error, so the password error shows only once
				// a phone number is present.
				if(usertel.isEmpty()){
					et_usertel.setError("请输入手机号");
				}else if(password.isEmpty()){
					et_password.setError("请输入密码");
				}else{
					new Login().execute(usertel, password);
				}
				
			}
		});
		btn_qtlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});


		
	}
	/**
	 * Refills the form from the locally saved user, but only when that user signed in by password
	 * (isAssist false), since third-party users have no password to show.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UserEntity entity = UserEntity.toRead();
		if(entity!=null&&!entity.getIsAssist()){
			et_usertel.setText(entity.getUsername());
			et_password.setText(entity.getPassword());
		}
	}

	/**
	 * 选择第三方登陆
	 */
	public void otherLogin(View view) {
		// The view tag selects the platform: 0 is Weibo, 1 is QQ, 2 is WeChat; any other value
		// does nothing.
		int tag = Integer.parseInt(view.getTag().toString());
		switch (tag) {
			case 0://sina weibo
				ShareSDK.initSDK(this);

				Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
				// Clearing an authorization that is still valid makes authorize() prompt again, so
				// the listener gets fresh user data.
				if (plat.isAuthValid()) {
					plat.removeAccount(true);
				}
				plat.SSOSetting(true);
				plat.setPlatformActionListener(new PlatFormListener());
				plat.authorize();

				break;
			case 1://qq
				ShareSDK.initSDK(this);
				Platform qq = new QQ(this);
				if (qq.isAuthValid()) {
					qq.removeAccount(true);
				}
				// QQ authorizes with SSO turned off, while Weibo and WeChat turn it on.
				qq.SSOSetting(false);
				qq.setPlatformActionListener(new QQPlatFormListener());
				qq.authorize();
				break;
			case 2://wx
				IWXAPI api = WXAPIFactory.createWXAPI(this, "");
				boolean wxAppInstalled = api.isWXAppInstalled();
				// Stops here when WeChat is not installed, so no authorization is attempted.
				if (!wxAppInstalled) {
					MyToast.show(this, "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT);
					break;
				}


				ShareSDK.initSDK(this);
				Platform wechat = new Wechat(this);
				if (wechat.isAuthValid()) {
					wechat.removeAccount(true);
				}
				// WeChat reports to this activity's own listener methods, not to an inner listener
				// class, and showUser triggers an ACTION_USER_INFOR result that onComplete checks.
				wechat.setPlatformActionListener(this);
				wechat.SSOSetting(true);
				wechat.showUser(null);

				break;
			default:
				break;
		}
	}

	/**
	 * The chat account id is passed as both username and password. On success it sets up the chat
	 * session and the lucky-money token, then replaces this screen with MainActivity.
	 */
	private void loginChat(final String huanxin_id) {
		EMChatManager.getInstance().login(huanxin_id, huanxin_id, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// ** 第一次登录或者之前logout后，要重新加载所有会话到内存，这个步骤最好是在登录前加入群组和联系人，保证新进的群，和新加的好友也能监听到
				DemoHelper.getInstance().setCurrentUserName(Constant.currUser.getNickname());
				// Listeners are registered before groups and conversations are loaded, so groups
				// and contacts added later are still observed.
				DemoHelper.getInstance().registerGroupAndContactListener();
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(Constant.currUser.getNickname());
				DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar("http://app.example/"+Constant.currUser.getAvatar());
                // 登录红包sdk
                LMMoney.getInstance().initLMToken(huanxin_id, huanxin_id, EMChatManager.getInstance().getAccessToken(),
                        new LMCallback() {
                            @Override
                            public void onSuccess() {
                                EMLog.d("LMToken", "init LMToken Success");
                            }

                            @Override
                            public void onError(String error, String detail) {
                                EMLog.d("LMToken", "init LMToken Error " + error);
                            }
                        });
				// Skips dismissing the dialog once the activity is finishing.
				if (!LoginActivity.this.isFinishing())
					dialog.dismiss();
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}
			
			@Override
			public void onProgress(int progress, String status) {

			}
			
			@Override
			public void onError(int code, final String message) {
				// The error callback is handled on the UI thread through runOnUiThread, and it
				// only acts while the dialog is still showing.
				if(dialog.isShowing()){
					runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
							Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	
	
	/**
	 * Takes the phone and password as params[0] and params[1] and returns "network", "y" or "n"
	 * for onPostExecute to route on.
	 */
	private class Login extends AsyncTask<String, String, String>{
		private boolean flag;
		private String msg = "注册失败";
		private String NET_WORK = "network";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			// The network check runs on the UI thread before the work starts, and flag makes
			// doInBackground return at once.
			if(!Utils.isOpenNetwork(LoginActivity.this)){
				flag = true;
			}
		}
		@Override
		protected String doInBackground(String... params) {
			// With no network, skips the request entirely and onPostExecute only shows a toast.
			if(flag){
				return NET_WORK;
			}
			String result = "n";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("act", "login");//act
			map.put("phone", params[0]);
			map.put("password", params[1]);//password
			try {
				String json = HttpTool.postHttp("http://app.example/api/app.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("code");
				// A code of "1" in the response means success; any other code, or any exception
				// while parsing, gives "n".
				if("1".equals(status)){
					msg = "登录成功";
					JSONObject info = ob.getJSONObject("info");
					// The entered phone and password are saved with the user, which is what
					// onResume reads back to fill the form.
					UserEntity userEntity = UserEntity.getInstance(info);
					userEntity.setUsername(params[0]);
					userEntity.setPassword(params[1]);
					userEntity.setIsAssist(false);
					UserEntity.saveToLocal(userEntity);
					Constant.currUser = userEntity;
					result = "y";
				}else{
					msg = ob.getString("msg");
					result = "n";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "n";
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// For "y" the dialog stays open until loginChat finishes; the other two results
			// dismiss it here.
			if(NET_WORK.equals(result)){
				MyToast.show(LoginActivity.this, "当前网络不可用", Toast.LENGTH_SHORT);
				dialog.dismiss();
			}else if("y".equals(result)){
				loginChat(Constant.currUser.getHuanxin_id());
			}else if("n".equals(result)){
				Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_LONG).show();//登陆失败
				dialog.dismiss();
			}
		}
	}
	/**
	 * Takes the platform type as params[0]: "0" Weibo, "1" QQ, "2" WeChat. It sends the shared
	 * userid under a platform-specific key, together with username and the avatar image.
	 */
	private class AssistLogin extends AsyncTask<String, String, String>{
		
		private String msg = "登录失败";
		private String type;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = "n";
			//0表示微博，1表示QQ，2表示微信
			HashMap<String, String> map = new HashMap<String, String>();
			// type picks both the act value and the name of the openid field; for example, "1"
			// sends act=qqlogin and qq_openid=userid.
			type = params[0];
			if("0".equals(type)){
				map.put("act", "weibologin");//act
				map.put("wb_openid", userid);
			}else if("1".equals(type)){
				map.put("act", "qqlogin");//act
				map.put("qq_openid", userid);
			}else if("2".equals(type)){
				map.put("act", "weixinlogin");//act
				map.put("wx_openid", userid);
			}
			map.put("username", username);
			String path = "";
			try {
				// Downloads the platform avatar and saves it to a local file for the upload; if
				// this throws, path keeps its initial value.
				path = ImageTool.saveFile(ImageTool.getImage(userIcon), "userIcon.jpg");
				LogUtil.i(path);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			LogUtil.i(map.toString());
			try {
				// The avatar is sent as a multipart file field named upfile alongside the form
				// map.
				String json = HttpTool.postHttp("http://app.example/api/app.php", map, new File(path), "upfile");
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("code");
				if("1".equals(status)){
					msg = "登录成功";
					// On success the user record is read from the "data" key, while the password
					// login reads it from "info".
					JSONObject info = ob.getJSONObject("data");
					UserEntity userEntity = UserEntity.getInstance(info);
					// Marking the user as third-party stops onResume from refilling the password
					// form with it.
					userEntity.setIsAssist(true);
					UserEntity.saveToLocal(userEntity);
					Constant.currUser = userEntity;
					result = "y";
				}else{
					msg = ob.getString("msg");
					result = "n";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "n";
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("y".equals(result)){
				loginChat(Constant.currUser.getHuanxin_id());
			}else if("n".equals(result)){
				Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_LONG).show();//登陆失败
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Enables the login button only while both the phone and password fields have text; it is
	 * attached to both fields.
	 */
	class TextChange implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			boolean hasTel = et_usertel.getText().length() > 0;
			boolean hasPassword = et_password.getText().length() > 0;
			if (hasTel & hasPassword) {
				btn_login.setEnabled(true);
			} else {
				btn_login.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Only user-info actions, which the WeChat flow uses, are forwarded, and MSG_AUTH_CANCEL has
	 * no case in handleMessage.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Stores the platform profile before posting MSG_AUTH_COMPLETE, so AssistLogin sees these
	 * values when handleMessage starts it.
	 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		username = plat.getDb().getUserName(); // 获取用户名字
		userid = plat.getDb().getUserId(); // 获取用户账号
		userIcon = plat.getDb().getUserIcon(); // 获取用户头像
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
	}

	/**
	 * MSG_AUTH_COMPLETE starts the WeChat AssistLogin; returning false reports the message as
	 * unhandled to the caller.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_LOGIN:
		{
			getString(R.string.logining, msg.obj);
		}
		break;
		case MSG_AUTH_COMPLETE:
		{
			new AssistLogin().execute("2");//0表示微博，1表示QQ，2表示微信
		}
		break;
		}
		return false;
	}

	public void FindPWD(View view) {
		startActivity(new Intent(this, ZhaoHuiMiMaActivity.class));
	}


	/**
	 * Used only for QQ; on completion it copies the profile into the shared fields and posts code
	 * 12, which starts AssistLogin with type "1".
	 */
	private class QQPlatFormListener implements PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			username = platform.getDb().getUserName(); // 获取用户名字
			userid = platform.getDb().getUserId(); // 获取用户账号
			userIcon = platform.getDb().getUserIcon(); // 获取用户头像

			handler.sendEmptyMessage(12);
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			//操作失败的处理代码
			throwable.printStackTrace();

		}

		@Override
		public void onCancel(Platform platform, int i) {
		}
	}

	/**
	 * Used only for Weibo; posts code 11, so the handler starts AssistLogin with type "0".
	 */
	private class PlatFormListener implements PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			username = platform.getDb().getUserName(); // 获取用户名字
			userid = platform.getDb().getUserId(); // 获取用户账号
			userIcon = platform.getDb().getUserIcon(); // 获取用户头像

			handler.sendEmptyMessage(11);
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			//操作失败的处理代码
			throwable.printStackTrace();

		}

		@Override
		public void onCancel(Platform platform, int i) {
		}
	}
}
