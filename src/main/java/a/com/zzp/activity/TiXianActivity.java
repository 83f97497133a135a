/*
 * Collects a withdrawal account and amount, checks them, then opens a payment panel showing the
 * amount to two decimals. Typing a six-character trade password into that panel starts submitTask,
 * which posts the account, amount, password and current user id to the server off the UI thread
 * and reports the server's info text. The spinner dialog and the views looked up in initView are
 * shared with the task, so onCreate must have run before any click or password entry. A successful
 * result closes the activity, while back and the close button only hide the panel while it is
 * open.
 */
package a.com.zzp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 提现
 */
public class TiXianActivity extends Activity {

	private ProgressDialog dialog;

	private TextView dock_center_tv;

	private EditText et_acount;

	private EditText et_money;

	private GridPasswordView gpw_password;

	private LinearLayout ll_pay;

	/**
	 * Locale.US symbols keep the decimal separator a dot on any device locale, so input 12.5 is
	 * shown and posted as 12.50.
	 */
	DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

	private TextView tv_pay_money_amount;

	private ImageButton ib_pay_closed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
		dock_center_tv.setText("提现");
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		
		et_acount = (EditText) findViewById(R.id.et_acount);
		et_money = (EditText) findViewById(R.id.et_money);
		ib_pay_closed = (ImageButton) findViewById(R.id.ib_pay_closed);
		ib_pay_closed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ll_pay.setVisibility(View.GONE);
			}
		});
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		tv_pay_money_amount = (TextView) findViewById(R.id.tv_pay_money_amount);
		gpw_password = (GridPasswordView) findViewById(R.id.et_pay_pwd);
		gpw_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onTextChanged(String psw) {
				// This fires on every change, so each time the field reaches six characters a new
				// submit task starts with that text as params[0].
				if (psw.length() == 6) {
					new submitTask().execute(psw);
				}
			}

			@Override
			public void onInputFinish(String psw) {

			}
		});
	}

	public void clickLeft(View view) {
		finish();
	}

	/**
	 * Button handler from the layout. An empty account stops first, then the amount must match the
	 * regex: 12, 12., .5 and 12.5 pass, while 1.2.3 and an empty field do not.
	 */
	public void onSubmit(View view) {
		String acount = et_acount.getText().toString();
		if (acount.isEmpty()) {
			MyToast.show(this, "请输入支付宝账号", 0);
		} else {
			String money = et_money.getText().toString();
			// Zero, negative and non-numeric amounts are refused before the payment panel opens.
			if (!money.matches("\\d*\\.?\\d+|\\d+\\.") || Double.valueOf(money) <= 0) {
				MyToast.show(this, "请输入提现金额", 0);
			} else {
				et_acount.clearFocus();
				et_money.clearFocus();
				tv_pay_money_amount.setText(df
						.format(Double.valueOf(money)));
				ll_pay.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onBackPressed() {
		// A visible payment panel takes the first back press and is only hidden; the activity
		// closes on the next press.
		if (ll_pay.getVisibility() == View.VISIBLE) {
			ll_pay.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

	private class submitTask extends AsyncTask<String, String, String> {

		/**
		 * Set in onPreExecute when no network is open; doInBackground then skips the request and
		 * returns the network marker.
		 */
		private boolean flag;

		private String msg = "";

		private String NET_WORK = "network";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(TiXianActivity.this)) {
				flag = true;
			}
			// The spinner is shown even when offline and is dismissed in onPostExecute for every
			// result.
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", Constant.currUser.getUser_id());
				map.put("act", "tixian");
				map.put("user_acount", et_acount.getText().toString());
				try {
					// The amount is read again from the field and formatted with df, so the server
					// gets the same two-decimal value the panel showed.
					map.put("money", df.format(Double.valueOf(et_money.getText()
							.toString())));
					map.put("tradepwd", params[0]);
					String json = HttpTool.postHttp(
							"https://server.example/api/tixian.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("code");
					// Only a code of "1" counts as success; any other code shows the server's info
					// text. An exception, such as an amount edited to text that is not a number, leaves
					// msg empty and the result is "n".
					if ("1".equals(status)) {// 提现成功
						msg = ob.getString("info");
						return "y";
					} else {// 提现失败
						msg = ob.getString("info");
						return "n";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The network marker, y and n are the only results doInBackground returns.
			if (NET_WORK.equals(result)) {
				MyToast.show(TiXianActivity.this, "当前网络不可用", 0);
			} else if ("y".equals(result)) {
				MyToast.show(TiXianActivity.this, msg, 0);
				// clickLeft ignores its view, so passing null just finishes the activity after a
				// successful withdrawal.
				clickLeft(null);
			} else if ("n".equals(result)) {
				MyToast.show(TiXianActivity.this, msg, 0);
			}
		}
	}

}
