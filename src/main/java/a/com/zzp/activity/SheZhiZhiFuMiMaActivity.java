/*
 * Lets the user set or change the payment password. The old-password row shows only when the
 * current user's has_tradepwd flag is "1". onSubmit requires each entry to have at least 6
 * characters and the new and repeated entries to match. SetPWDTask then posts modify_tradepwd with
 * the old password, or set_tradepwd without it. On code "1" the flag becomes "1" and the screen
 * closes; otherwise the server's "info" text or a network message is toasted.
 */
package a.com.zzp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.easemob.chatuidemo.Constant;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pribera.hanliao.R;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置支付密码
 */
public class SheZhiZhiFuMiMaActivity extends Activity{
	private GridPasswordView gpv_xinmima;
	private GridPasswordView gpv_querenmima;

	private GridPasswordView gpv_yuanmima;
	private LinearLayout ll_yuanmima;

	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifumima);
		initView();
	}
	private void initView(){
		ll_yuanmima=(LinearLayout)findViewById(R.id.ll_yuanmima);
		gpv_yuanmima=(GridPasswordView)findViewById(R.id.gpv_yuanmima);
		gpv_xinmima=(GridPasswordView)findViewById(R.id.gpv_xinmima);
		gpv_querenmima=(GridPasswordView)findViewById(R.id.gpv_querenmima);
		
		// Read once at startup; onSubmit and SetPWDTask check the flag again, so all three must
		// agree on "1" meaning a password exists.
		if(Constant.currUser.getHas_tradepwd().equals("1")){
			ll_yuanmima.setVisibility(View.VISIBLE);
		}else{
			ll_yuanmima.setVisibility(View.GONE);
		}
		dialog=new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	}
	/**点击了返回按钮*/
	public void back(View view){
		finish();
	}
	/**点击了确认按钮*/
	public void onSubmit(View view){
		if(Constant.currUser.getHas_tradepwd().equals("1")){
			String yuanmima=gpv_yuanmima.getPassWord();
			// The length check alone rejects empty input, since fewer than 6 characters fails.
			if(yuanmima.isEmpty()||yuanmima.length()<6){
				MyToast.show(this, "请输入原密码", 0);
				return;
			}
		}
		String xinmima=gpv_xinmima.getPassWord();
		if(xinmima.isEmpty()||xinmima.length()<6){
			MyToast.show(this, "请输入新密码", 0);
			return;
		}
		String querenmima=gpv_querenmima.getPassWord();
		if(querenmima.isEmpty()||querenmima.length()<6){
			MyToast.show(this, "请再次输入密码", 0);
			return;
		}
		if(!xinmima.equals(querenmima)){
			MyToast.show(this, "两次密码不一致，请重新输入", 0);
			return;
		}else{
			// The confirmed entry reaches doInBackground as params[0] and is sent as "tradepwd".
			new SetPWDTask().execute(querenmima);
		}
	}
	
	/** 设置或修改支付密码 */
	private class SetPWDTask extends AsyncTask<String, String, String> {
		private String msg = "提交失败";
		private String NET_WORK = "network";
		/**
		 * true means no network; it starts false, so the request runs unless onPreExecute sets it.
		 */
		private boolean flag;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Utils.isOpenNetwork(SheZhiZhiFuMiMaActivity.this)==false) { // 如果网络不可用
				flag = true;
			}
			// Shown even when offline; onPostExecute dismisses it for every result.
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) return NET_WORK;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", Constant.currUser.getUser_id());
			map.put("tradepwd", params[0]);
			if(Constant.currUser.getHas_tradepwd().equals("1")){
				// The old password is read again from its view here rather than passed as a task
				// parameter.
				String yuanmima=gpv_yuanmima.getPassWord();
				map.put("act", "modify_tradepwd");
				map.put("old_tradepwd", yuanmima);
			}else{
				map.put("act", "set_tradepwd");
			}
			// 参数中含支付密码，只记录操作类型
			LogUtil.i(map.get("act"));
			String json = "";
			try {
				json = HttpTool.postHttp("https://app.example/api/amount.php", map);
				LogUtil.i(json);
				JSONObject obj = new JSONObject(json);
				String status = obj.getString("code");
				if ("1".equals(status)) {// 修改成功
					return "y";
				} else {
					// On failure the server's "info" field replaces the default message.
					msg = obj.getString("info");
					return "n";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "n";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (NET_WORK.equals(result)) {
				MyToast.show(SheZhiZhiFuMiMaActivity.this, "当前网络不可用", 0);
			} else if ("y".equals(result)) {
				// Updating the cached flag means reopening this screen asks for the old password.
				Constant.currUser.setHas_tradepwd("1");
				back(null);
			} else if ("n".equals(result)) {
				MyToast.show(SheZhiZhiFuMiMaActivity.this, msg, 0);
			}
		}
	}
}
