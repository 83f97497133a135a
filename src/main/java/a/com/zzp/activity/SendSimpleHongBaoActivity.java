/*
 * Sends a one-recipient red packet: the user types an amount and an optional greeting, confirms
 * with a six-digit payment password, and the amount is posted to the server. TextChange enables
 * submit only for a positive amount. Submit either opens password setup or shows the zhifu
 * overlay. Six digits start SendHongBao, which returns the greeting and the server's data to the
 * caller on success.
 */
package a.com.zzp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.jungly.gridpasswordview.GridPasswordView;
import com.pribera.hanliao.R;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 发送单聊红包Activity
 *
 */
public class SendSimpleHongBaoActivity extends Activity {
	private RelativeLayout btn_layout;
	private EditText et_money_amount, et_greetings;
	private TextView tv_money;
	private Button btn_single_put_money;
	private ProgressDialog dialog;
	private TextView dock_center_tv;
	private ImageView dock_left_iv;
	//支付确认框相关控件
	private GridPasswordView et_pay_pwd;
	private TextView tv_pay_money_amount;
	private ImageView ib_pay_closed;
	private View zhifu;
	/**
	 * US symbols keep "." as the decimal mark on every locale; 3 formats as "3.00" for preview,
	 * overlay and the posted amount.
	 */
	private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	private ArrayList<String> greetingList = new ArrayList<String>();
	/**
	 * Advanced before use, so taps show entries 1, 2, 3, 4, then 0; the wrap test at 4 assumes the
	 * five greetings added in onCreate.
	 */
	private int index = 0;//祝福语列表索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lm_fragment_single_chat_money);
		greetingList.add("恭喜发财，大吉大利！");
		greetingList.add("情绪不对，红包安慰！");
		greetingList.add("打赏你哒！");
		greetingList.add("膜拜大神Orz");
		greetingList.add("约起来吧！");
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		dock_left_iv = (ImageView) findViewById(R.id.dock_left_iv);
		dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
		dock_center_tv.setText("发红包");
	}

	private void initView() {
		//进度条
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		et_money_amount = (EditText) findViewById(R.id.et_money_amount);
		et_money_amount.addTextChangedListener(new TextChange());
		et_greetings = (EditText) findViewById(R.id.et_greetings);
		btn_layout = (RelativeLayout) findViewById(R.id.btn_layout);
		btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				index = index + 1;
				if (index > 4) {
					index = 0;
				}
				et_greetings.setText(greetingList.get(index));
			}
		});
		//提示金额
		tv_money = (TextView) findViewById(R.id.tv_money);
		//提交按钮
		btn_single_put_money = (Button) findViewById(R.id.btn_single_put_money);
		// Off until TextChange finds a positive amount, so an empty form cannot be submitted.
		btn_single_put_money.setEnabled(false);
		btn_single_put_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//判断是否开通支付服务
				if (Constant.currUser.getHas_tradepwd().equals("0")) {
					Intent i = new Intent(SendSimpleHongBaoActivity.this, SheZhiZhiFuMiMaActivity.class);
					startActivity(i);
				} else {
					// Parsing cannot fail here: the button is enabled only after TextChange parsed
					// a positive value from this text.
					double money = Double.parseDouble(et_money_amount.getText().toString());
					String money_tv = df.format(money);
					// Starts entry from empty so that six new digits are required to submit.
					et_pay_pwd.clearPassword();//清空密码
					tv_pay_money_amount.setText(money_tv);
					et_pay_pwd.requestFocus();
					zhifu.setVisibility(View.VISIBLE);
				}
			}
		});
		//支付
		zhifu = findViewById(R.id.zhifu);
		// Consumes taps on the overlay so they do not reach the form underneath.
		zhifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		ib_pay_closed = (ImageView) findViewById(R.id.ib_pay_closed);
		ib_pay_closed.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Utils.hindKey(SendSimpleHongBaoActivity.this, view);
			et_pay_pwd.clearFocus();
			zhifu.setVisibility(View.GONE);
		}
		});
		tv_pay_money_amount = (TextView) findViewById(R.id.tv_pay_money_amount);
		et_pay_pwd = (GridPasswordView) findViewById(R.id.et_pay_pwd);
		et_pay_pwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onTextChanged(String psw) {
				// The sixth character hides the overlay and starts the send; nothing else triggers
				// submission.
				if (psw.length() == 6) {
					et_pay_pwd.clearFocus();
					zhifu.setVisibility(View.GONE);
					new SendHongBao().execute(new String[]{psw});
				}
			}

			@Override
			public void onInputFinish(String psw) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses the payment overlay and its keyboard; only a second back leaves.
		if (zhifu.getVisibility() == View.VISIBLE) {
			Utils.hindKey(this, et_pay_pwd);
			et_pay_pwd.clearFocus();
			zhifu.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	public void clickLeft(View view) {
		finish();
	}

	class TextChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before, int count) {
			// Every edit recomputes both the preview and the button state from the full current
			// text.
			boolean hasAmount = et_money_amount.getText().length() > 0;
			if (hasAmount) {
				try {
					// Here the button also needs a positive amount: "0" disables it. Unparseable
					// text leaves the preview unchanged and disables the button.
					double money = Double.parseDouble(et_money_amount.getText().toString());
					String money_tv = df.format(money);
					if (money > 0) {
						tv_money.setText("￥" + money_tv);
						btn_single_put_money.setEnabled(true);
					} else {
						tv_money.setText("￥0.00");
						btn_single_put_money.setEnabled(false);
					}
				} catch (Exception e) {
					btn_single_put_money.setEnabled(false);
				}
			} else {
				tv_money.setText("￥0.00");
				btn_single_put_money.setEnabled(false);
			}
		}
	}

	/**
	 * 发送红包
	 */
	private class SendHongBao extends AsyncTask<String, String, String> {
		String msg = "提交失败";
		boolean flag = true;
		String data = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			// flag set here on the UI thread makes doInBackground skip the request and
			// onPostExecute show the network message.
			if (!Utils.isOpenNetwork(SendSimpleHongBaoActivity.this)) {
				msg = "当前网络不可用";
				flag = false;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (!flag) {
				return result;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			double money = Double.parseDouble(et_money_amount.getText().toString());
			// Same format as the overlay, so the posted "money" matches what the user confirmed,
			// e.g. "3.00".
			String money_tv = df.format(money);
			map.put("act", "fa");
			map.put("money", money_tv);
			// The packet count is always "1" and no "type" field is sent.
			map.put("num", "1");
			map.put("uid", Constant.currUser.getUser_id());
			map.put("tradepwd", params[0]);
			// An empty greeting falls back to the first list entry, here and again in the result
			// intent.
			if (et_greetings.getText().toString().isEmpty()) {
				map.put("note", "恭喜发财，大吉大利！");
			} else {
				map.put("note", et_greetings.getText().toString());
			}
			// 日志中不输出支付密码
			HashMap<String, String> logMap = new HashMap<String, String>(map);
			logMap.remove("tradepwd");
			LogUtil.i(logMap.toString());
			try {
				String json = HttpTool.postHttp("https://chat.example/api/hongbao.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				// err_code "1" is success and keeps data. Otherwise the server's "info" becomes
				// the message. A parse failure or missing key is caught and keeps the default
				// message.
				String status = ob.getString("err_code");
				if ("1".equals(status)) {
					data = ob.getString("data");
					result = "y";
				} else {
					result = "n";
					msg = ob.getString("info");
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
			dialog.dismiss();
			if (!flag) {
				MyToast.show(SendSimpleHongBaoActivity.this, "当前网络不可用", 0);
				return;
			}
			// On success the caller gets "money_greeting" and "ID" with RESULT_OK and the screen
			// closes. Otherwise a toast shows msg and the form stays open.
			if ("y".equals(result)) {
				Intent intent = new Intent();
				if (et_greetings.getText().toString().isEmpty()) {
					intent.putExtra("money_greeting", "恭喜发财，大吉大利！");
				} else {
					intent.putExtra("money_greeting", et_greetings.getText().toString());
				}
				intent.putExtra("ID", data);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				MyToast.show(SendSimpleHongBaoActivity.this, msg, 0);
			}
		}
	}
}
