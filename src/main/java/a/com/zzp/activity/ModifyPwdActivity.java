/*
 * Lets the signed-in user change their password. modifyPwd checks the three fields on the device,
 * then runs an AsyncTask that posts the old and new password with the current user id and reads a
 * JSON reply. While the task runs it shows the shared progress dialog, and onPostExecute dismisses
 * it. On failure it toasts the network or server message; on success it sets RESULT_PWD_CHANGED
 * and closes through clickLeft, which the title bar and back key also use.
 */
package a.com.zzp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.ui.MainActivity;
import com.pribera.hanliao.R;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends Activity {
	
	private ImageView dock_left_iv;
	private TextView dock_center_tv;
	
	private EditText currPwd_et,newPwd_et,againPwd_et;
	/**
	 * Created once in onCreate and reused by every submission; the task shows it before the
	 * request and dismisses it in onPostExecute.
	 */
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		
		dock_left_iv = (ImageView) findViewById(R.id.dock_left_iv);
		dock_left_iv.setVisibility(View.VISIBLE);
		dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
		dock_center_tv.setVisibility(View.VISIBLE);
		dock_center_tv.setText("修改密码");
		
		currPwd_et = (EditText) findViewById(R.id.et_modify_pwd_currpwd);
		newPwd_et = (EditText) findViewById(R.id.et_modify_pwd_newpwd);
		againPwd_et = (EditText) findViewById(R.id.et_modify_pwd_againpwd);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// againPwd_et is only a source of the window token; hiding by that token closes the
		// keyboard for the whole window, whichever field had focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(againPwd_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	//标题栏左侧的监听
	public void clickLeft(View view) {
		finish();
		// Must follow finish() so the back-style slide replaces the default exit animation.
		overridePendingTransition(R.anim.translate_out_back, R.anim.translate_in_back);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		clickLeft(null);
	}
	
	//修改密码
	public void modifyPwd(View view) {
		// Checks run in a fixed order and stop at the first failure, so only one toast appears;
		// for example, an empty current password is reported even if the new fields also differ.
		String currpwd = currPwd_et.getText().toString();
		if (TextUtils.isEmpty(currpwd)) {
			MyToast.show(this, "请输入您的当前密码", Toast.LENGTH_SHORT);
			return;
		}
		String newpwd = newPwd_et.getText().toString();
		if (TextUtils.isEmpty(newpwd)) {
			MyToast.show(this, "请输入您的新密码", Toast.LENGTH_SHORT);
			return;
		}
		String againpwd = againPwd_et.getText().toString();
		if (TextUtils.isEmpty(againpwd)) {
			MyToast.show(this, "请再次输入新密码", Toast.LENGTH_SHORT);
			return;
		}
		// Equality is exact and case-sensitive; "abc" and "ABC" count as different passwords.
		if (currpwd.equals(newpwd)) {
			MyToast.show(this, "新密码不能与当前密码一致", Toast.LENGTH_SHORT);
			return;
		}
		if (! newpwd.equals(againpwd)) {
			MyToast.show(this, "新密码两次不一致", Toast.LENGTH_SHORT);
			return;
		}
		Utils.hindKey(this, againPwd_et);
		// Parameter order matters: doInBackground reads params[0] as the old password and
		// params[1] as the new one.
		new modifyPwdTask().execute(currpwd,newpwd);
	}
	
	/**
	 * Result strings are "y" for success and "n" for any failure; msg carries the text to show for
	 * "n".
	 */
	private class modifyPwdTask extends AsyncTask<String, String, String> {

		String msg = "修改失败";
		/**
		 * False means no network; onPreExecute sets it so doInBackground can skip the request.
		 */
		boolean flag = true;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown even when offline; onPostExecute still dismisses it after the
			// "n" result.
			if (! Utils.isOpenNetwork(ModifyPwdActivity.this)) {
				msg = "当前网络不可用";
				flag = false;
			}
			dialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			if (!flag) {
				return "n";
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				// Depends on Constant.currUser being set by the login flow before this screen
				// opens.
				map.put("uid", Constant.currUser.getUser_id());
				map.put("act", "modifyPwd");
				map.put("oldpassword", params[0]);
				map.put("password", params[1]);
				
				try {
					String json = HttpTool.postHttp("https://media-server.example/api/app.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("code");
					// Only code "1" counts as success; any other code replaces msg with the
					// server's "info" text.
					if ("1".equals(status)) {
						return "y";
					}else {
						msg = ob.getString("info");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on a non-success code or on any exception, such as bad JSON or a network
				// error; in the exception case msg keeps its default.
				return "n";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if ("y".equals(result)) {
				MyToast.show(ModifyPwdActivity.this, "修改成功,请重新登陆", Toast.LENGTH_SHORT);
				// Tells the caller the password changed, so the caller can handle the re-login the
				// toast asks for.
				setResult(MainActivity.RESULT_PWD_CHANGED);
				clickLeft(null);
			} else if ("n".equals(result)) {
				MyToast.show(ModifyPwdActivity.this, msg, Toast.LENGTH_SHORT);
			}
		}
		
	}

}
