/*
 * Lets the user pick one of two payment channels, enter an amount and top up. onSubmit checks the
 * choice and the amount, rounds the amount to two decimals, then starts an AsyncTask that asks the
 * server for an order. On success the Alipay path signs the order and runs PayTask on a worker
 * thread. The WeChat path fills a PayReq from the server reply and sends it through the WeChat API
 * on the main thread via the handler. The fields payType, money, OrderNumber, request and dialog
 * carry state between these steps, and results come back through the handler or a PAY_STATUS
 * broadcast.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.UserEntity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.easemob.chatuidemo.Constant;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pribera.hanliao.R;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.PayResult;
import com.calbenor.util.Utils;
import com.calbenor.util.WXPAYUtil;
import com.calbenor.util.ZFBPAYUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ChongZhiActivity extends Activity {
	private TextView dock_center_tv;
	private RelativeLayout zhifubao_rl, weixin_rl;
	private ArrayList<ImageView> right_iv_list = new ArrayList<ImageView>();
	private EditText money_et;
	/**
	 * money holds the checked, two-decimal amount from onSubmit and is read by the tasks and by
	 * ZFBPAY; OrderNumber is written by ZFBSubmit when the order is created.
	 */
	private String PrepayID, OrderNumber, money;
	private IWXAPI api;
	private PayReq request;
	private BroadcastReceiver payBroadcastReceiver;
	private ProgressDialog dialog;
	/**
	 * Created while the activity object is built on the main thread, so handleMessage runs there
	 * and may show Toasts; what=100 carries the Alipay result string from the pay thread, and
	 * what=0 is the signal to launch the WeChat request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only statuses 9000 and 8000 produce a Toast; any other status is passed over here
			// without a message.
			case 100:
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ChongZhiActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ChongZhiActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			case 0:
				// request was filled by WXSubmit before this message is sent, so sendReq hands the
				// server-prepared fields to the WeChat client.
				if (payType == 1) {
					api.sendReq(request);
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * -1 means no channel chosen yet, 0 the first option row and 1 the second; RlClickListener
	 * sets it, and it picks the branch both in onSubmit and in each task's onPostExecute.
	 */
	private int payType = -1;
	/**
	 * Locale.US symbols keep the decimal separator a dot, so the formatted string parses back with
	 * Double.parseDouble and reaches the server in that form; the pattern has no grouping, so
	 * 1234.5 becomes 1234.50.
	 */
	DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);

		initTitleBar();
		initView();

		// The API object is registered with the app id here, before the handler can call sendReq
		// on it.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(Constant.WXPAY_APP_ID);
		payBroadcastReceiver = new PayBroadcaseReciver();
		// Results delivered as a PAY_STATUS broadcast reach PayBroadcaseReciver while this
		// activity is alive; onDestroy balances this registration.
		IntentFilter filter = new IntentFilter("PAY_STATUS");
		registerReceiver(payBroadcastReceiver, filter);
		// One dialog is shared by the network tasks: each shows it in onPreExecute and dismisses
		// it in onPostExecute, and touching outside does not close it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);

	}

	private void initTitleBar() {
		dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
		dock_center_tv.setText("充值");

	}

	private void initView() {
		zhifubao_rl = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		weixin_rl = (RelativeLayout) findViewById(R.id.rl_weixin);
		// These indices must match the order in which the check-mark images are added to
		// right_iv_list below, because the listener uses its index both as payType and as a list
		// position.
		zhifubao_rl.setOnClickListener(new RlClickListener(0));
		weixin_rl.setOnClickListener(new RlClickListener(1));
		right_iv_list
				.add((ImageView) findViewById(R.id.iv_zhifubao_right));
		right_iv_list.add((ImageView) findViewById(R.id.iv_weixin_right));
		money_et = (EditText) findViewById(R.id.money);
	}

	public void clickLeft(View view) {
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the receiver registered in onCreate would outlive the activity.
		unregisterReceiver(payBroadcastReceiver);
	}

	public void onSubmit(View view) {
		// The checks run in order: channel first, then amount format, then a positive value after
		// rounding.
		if (payType == -1) {
			MyToast.show(this, "请选择支付方式", Toast.LENGTH_SHORT);
		} else if (!money_et.getText().toString().matches("\\d*\\.?\\d+|\\d+\\.")) {
			MyToast.show(this, "请输入充值金额", Toast.LENGTH_SHORT);
		} else {
			// The amount is rounded to two decimals before the check, so 0.004 becomes 0.00 and is
			// rejected below, while 12.5 becomes 12.50, the value both tasks send as money.
			money = df.format(Double
					.valueOf(money_et.getText().toString()));
			if (Double.parseDouble(money) <= 0) {
				MyToast.show(this, "充值金额大于0", Toast.LENGTH_SHORT);
			} else if (payType == 0) {
				// An AsyncTask instance can run only once, so each submit creates a new one.
				ZFBSubmit zfbSubmit = new ZFBSubmit();
				zfbSubmit.execute();
				
			} else if (payType == 1) {
				WXSubmit wxSubmit = new WXSubmit();
				wxSubmit.execute();
				

			}

		}
	}

	/**
	 * 返回订单号：年月日时分秒+随机数，截取前20位
	 * 
	 * @return
	 */
	public String getOrderNum() {
		// The timestamp gives 14 characters; the random value, with its dot removed, supplies the
		// remaining 6 after substring cuts the total to 20.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = sdf.format(new Date());
		String stmp = strDate + (String.valueOf(Math.random())).replace(".", "");
		String ret = stmp.substring(0, 20);
		return ret;
	}

	private void ZFBPAY() {
		String subject = "充值";
		String body = "充值";
		// OrderNumber is the server order number stored by ZFBSubmit, so this method is reached
		// only after that task has succeeded.
		String out_trade_no = OrderNumber;
		String orderInfo = ZFBPAYUtil.getOrderInfo(subject, body, money,
				out_trade_no);
		// 对订单做RSA 签名
		String sign = ZFBPAYUtil.sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ ZFBPAYUtil.getSignType();

		// PayTask.pay waits for the payment flow to finish before returning its result string, so
		// it runs off the main thread and hands the result back through the handler as what=100.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChongZhiActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = 100;
				msg.obj = result;
				handler.sendMessage(msg);

			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private class RlClickListener implements View.OnClickListener {
		private int index = 0;

		public RlClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Shows the check mark only on the tapped row, hides the others and records that row's
			// index as payType; tapping the second row sets payType to 1.
			for (int i = 0; i < right_iv_list.size(); i++) {
				if (i == index) {
					payType = i;
					right_iv_list.get(i).setVisibility(View.VISIBLE);
				} else {
					right_iv_list.get(i).setVisibility(View.GONE);
				}
			}
		}

	}

	private class ZFBSubmit extends AsyncTask<String, String, String> {
		private boolean flag;
		private String msg = "加载失败";
		private String NET_WORK = "network";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The network check runs on the main thread before the background step; the flag makes
			// doInBackground skip the request and return the network marker.
			if (!Utils.isOpenNetwork(ChongZhiActivity.this)) {
				flag = true;
			}
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			}
			HashMap<String, String> map = new HashMap<>();
			map.put("act", "add");
			// The user id comes from the shared current-user object; appending an empty string
			// turns it into a String for the map.
			map.put("uid", Constant.currUser.getUser_id() + "");
			map.put("money", money);
			LogUtil.i(map.toString());
			try {
				String json = HttpTool.postHttp("https://api.example/api/amount.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status =ob.getString("code");
				// Code 1 means the server created the order; its sn becomes OrderNumber, which
				// ZFBPAY later uses as the trade number.
				if ("1".equals(status)) {
					OrderNumber = ob.getJSONObject("data").getString("sn");
					return "y";
				} else {
					// The server's message replaces the default so that onPostExecute shows it;
					// after an exception, msg keeps the default text.
					msg = ob.getString("info");

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Both a code other than 1 and any exception, such as a missing key or malformed JSON,
			// end here.
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// The three result strings mean no network, order created, or failure with msg; the
			// dialog has already been dismissed in every case.
			if (NET_WORK.equals(result)) {
				MyToast.show(ChongZhiActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT);
			} else if ("y".equals(result)) {
				// The branch follows the current payType: the Alipay flow starts directly, and the
				// WeChat flow goes through the handler.
				if (payType == 0) {
					ZFBPAY();
				} else if (payType == 1) {
					handler.sendEmptyMessage(0);
				}
			} else if ("n".equals(result)) {
				MyToast.show(ChongZhiActivity.this, msg,
						Toast.LENGTH_SHORT);
			}
		}

	}

	private class WXSubmit extends AsyncTask<String, String, String> {
		private boolean flag;
		private String msg = "加载失败";
		private String NET_WORK = "network";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(ChongZhiActivity.this)) {
				flag = true;
			}
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			}
			HashMap<String, String> map = new HashMap<>();
			map.put("act", "add");
			map.put("uid", Constant.currUser.getUser_id() + "");
			map.put("money", money);
			map.put("type", "weixin");

			try {
				String json = HttpTool.postHttp("https://api.example/api/wxpayclass.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				// Each PayReq field is copied from the reply; if any key is missing, getString
				// throws and the task returns n, so msg keeps its default text.
				request = new PayReq();
				request.appId =ob.getString("appid");
				request.partnerId= ob.getString("partnerid");
				request.prepayId= ob.getString("prepayid");
				request.packageValue = ob.getString("package");
				request.nonceStr = ob.getString("noncestr");
				request.timeStamp = ob.getString("timestamp");
				request.sign = ob.getString("sign");
				
				
			} catch (Exception e) {
				e.printStackTrace();
				return "n";

			}
			return "y";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// The outcomes are handled the same way as in ZFBSubmit; on success with payType 1,
			// the handler sends request to the WeChat client.
			if (NET_WORK.equals(result)) {
				MyToast.show(ChongZhiActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT);
			} else if ("y".equals(result)) {
				if (payType == 0) {
					ZFBPAY();
				} else if (payType == 1) {
					handler.sendEmptyMessage(0);
				}
			} else if ("n".equals(result)) {
				MyToast.show(ChongZhiActivity.this, msg,
						Toast.LENGTH_SHORT);
			}
		}

	}

	private class PaySuccess extends AsyncTask<String, String, String> {
		String msg = "加载失败";
		boolean flag = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(ChongZhiActivity.this)) {
				msg = "当前网络不可用";
				flag = false;
			}
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (!flag) {
				return "n";
			}
			HashMap<String, String> map = new HashMap<>();
			map.put("uid", Constant.currUser.getUser_id());
			map.put("act", "getorder");
			map.put("sn", params[0]);
			try {
				String json = HttpTool.postHttp("https://api.example/api/amount.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("Status");
				msg = ob.getString("Msg");
				if ("y".equals(status)) {
					// 充值成功
					Constant.currUser.setGroupid("1");
					UserEntity.saveToLocal(Constant.currUser);
					return "y";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if ("y".equals(result)) {
				MyToast.show(ChongZhiActivity.this, "支付成功",
						Toast.LENGTH_SHORT);

			} else {
				MyToast.show(ChongZhiActivity.this, msg,
						Toast.LENGTH_SHORT);
			}
		}

	}

	private void genPayReq() {
		request.appId = Constant.WXPAY_APP_ID;
		request.partnerId = Constant.WXPAY_MCH_ID;
		request.prepayId = PrepayID;
		request.packageValue = "Sign=WXPay";
		request.nonceStr = WXPAYUtil.genNonceStr();
		request.timeStamp = String.valueOf(WXPAYUtil.genTimeStamp());

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", request.appId));
		signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
		signParams.add(new BasicNameValuePair("package", request.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
		request.sign = WXPAYUtil.genAppSign(signParams);
	}

	private class PayBroadcaseReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The default of 100 keeps a broadcast without errCode from counting as success; only
			// 0 shows a success Toast, and other codes get no message.
			int errCode = intent.getIntExtra("errCode", 100);
			if (errCode == 0) {
				Toast.makeText(ChongZhiActivity.this, "支付成功",
						Toast.LENGTH_SHORT).show();
			}

		}

	}
}
