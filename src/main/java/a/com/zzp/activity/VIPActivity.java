/*
 * Drives a VIP-membership purchase screen. Tapping one of two payment rows sets payType and shows
 * that row's check mark. The submit handler either opens the trade-password setup screen or shows
 * a six-digit password overlay. Entering all six digits runs VipSubmit, which posts the user id,
 * amount and password and closes the screen on success. Alipay results reach the handler as
 * message 100, and a WeChat request is built on message 0. A "PAY_STATUS" broadcast with errCode 0
 * runs PaySuccess for OrderNumber. money, payType, OrderNumber and PrepayID are shared state
 * across these paths.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.UserEntity;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.easemob.chatuidemo.Constant;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.jungly.gridpasswordview.GridPasswordView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VIPActivity extends ParallaxActivityBase {
	
	private TextView dock_center_tv;
	private ImageView dock_left_iv;
	
	/**
	 * Index 0 holds the Alipay check mark and index 1 the WeChat one. The order must match the
	 * indexes given to RlClickListener in initView, since that index becomes payType.
	 */
	private ArrayList<ImageView> right_iv_list=new ArrayList<ImageView>();
	private RelativeLayout weixin_rl;
	private RelativeLayout zhifubao_rl;
	
	private TextView top_money;
	private TextView vip_content,bottom_money;
	private PayReq request;
	private IWXAPI api;
	private BroadcastReceiver payBroadcastReceiver;
	/**
	 * Starts at "10" and is replaced by the server's "Data" field when getDetail succeeds. It is
	 * the amount sent by VipSubmit, placed in the Alipay order and shown in the password overlay.
	 */
	private String money="10";
	private String  content;
	
	private TextView tv_subtitle;
	
	private View zhifu;
	private ImageView ib_pay_closed;
	private TextView tv_pay_money_amount;
	private GridPasswordView et_pay_pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vip);
		// The WeChat API is created and registered with the app id here, before the handler can
		// call sendReq on it.
		api = WXAPIFactory.createWXAPI(this,null);
		api.registerApp(Constant.WXPAY_APP_ID);
		payBroadcastReceiver=new PayBroadcaseReciver();
		IntentFilter filter=new IntentFilter("PAY_STATUS");
		// Listens for the "PAY_STATUS" action. The registration is paired with the unregister call
		// in onDestroy.
		registerReceiver(payBroadcastReceiver, filter);
		initView();
	}

	//顶部返回键
	@Override
	public void back(View view){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the receiver registered in onCreate would stay bound to a destroyed
		// activity.
		unregisterReceiver(payBroadcastReceiver);
	}

	private void initView(){
		zhifubao_rl=(RelativeLayout) findViewById(R.id.rl_zhifubao);
		weixin_rl=(RelativeLayout) findViewById(R.id.rl_weixin);
		zhifubao_rl.setOnClickListener(new RlClickListener(0));
		weixin_rl.setOnClickListener(new RlClickListener(1));
		
		right_iv_list.add((ImageView) findViewById(R.id.iv_zhifubao_right));
		right_iv_list.add((ImageView) findViewById(R.id.iv_weixin_right));
		
		
		vip_content=(TextView) findViewById(R.id.tv_content);
		bottom_money=(TextView) findViewById(R.id.tv_bottom_money);
		
		//标题
		tv_subtitle=(TextView) findViewById(R.id.tv_subtitle);
		tv_subtitle.setText("开通会员");
		
		//支付密码
		zhifu=findViewById(R.id.zhifu);
		// The empty listener consumes taps on the overlay so they never reach the views
		// underneath.
		zhifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 拦截点击，不让其传到下层
			}
		});
		
		ib_pay_closed=(ImageView) findViewById(R.id.ib_pay_closed);
		ib_pay_closed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard and drops focus from the password grid before hiding the
				// overlay, so the keyboard is not left open.
				Utils.hindKey(VIPActivity.this, v);
				et_pay_pwd.clearFocus();
				zhifu.setVisibility(View.GONE);
			}
		});
		
		tv_pay_money_amount=(TextView) findViewById(R.id.tv_pay_money_amount);
		
		et_pay_pwd=(GridPasswordView) findViewById(R.id.et_pay_pwd);
		et_pay_pwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			
			@Override
			public void onTextChanged(String psw) {

				// Submission happens only when the sixth digit arrives, because onInputFinish is
				// empty. The overlay is hidden first, then the password is handed to the VipSubmit
				// task.
				if(psw.length()==6){
					et_pay_pwd.clearFocus();
					zhifu.setVisibility(View.GONE);
					
					new VipSubmit().execute(psw);
				}
			}
			
			@Override
			public void onInputFinish(String psw) {
				
			}
		});
		
	}
	
	/**
	 * 支付方式点击监听器
	 *
	 */
	private class RlClickListener implements View.OnClickListener{

		private int index;
		
		public RlClickListener(int index){
			this.index=index;
		}
		
		@Override
		public void onClick(View v) {
			// Only the tapped row's check stays visible. For example, tapping the WeChat row
			// (index 1) hides the Alipay check and sets payType to 1, the value that message 0 in
			// the handler requires.
			for(int i=0;i<right_iv_list.size();i++){
				if(i==index){
					payType=i;
					right_iv_list.get(i).setVisibility(View.VISIBLE);
				}else{
					right_iv_list.get(i).setVisibility(View.GONE);
				}
			}
			
		}
		
	}
	
	/**
	 * Called from the layout. When Has_tradepwd is "0" it opens the password setup screen instead.
	 * Otherwise it clears any earlier digits, shows the current money and focuses the grid.
	 */
	public void VipSubmit(View v){
		
		if(Constant.currUser.getHas_tradepwd().equals("0")){
			startActivity(new Intent(this, SheZhiZhiFuMiMaActivity.class));
			
		}else{

			et_pay_pwd.clearPassword();
			tv_pay_money_amount.setText(money);
			et_pay_pwd.requestFocus();
			zhifu.setVisibility(View.VISIBLE);
		}
		
	
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 builds and sends a WeChat request only when payType is 1. Message 100
			// carries the raw Alipay result string posted by the thread in ZFBPAY.
			switch (msg.what) {
			case 0:
				if (payType == 1) {
					request = new PayReq();
					genPayReq();
					api.sendReq(request);
				}
				break;

			case 100:
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// Status codes other than 9000 and 8000 produce no feedback here.
					Toast.makeText(VIPActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	/**
	 * Stays -1 until a payment row is tapped, so message 0 sends nothing before a choice is made.
	 */
	private int payType=-1;
	private String PrepayID;
	private String OrderNumber;
	/**
	 * Builds a 20-character number from a 14-digit timestamp plus the random fraction's string.
	 * String.replace is literal, not a regex, so only the dot is removed. For example, a fraction
	 * "0.8371625" becomes "08371625", and the cut keeps the 14 date digits plus "083716".
	 */
	public String getOrderNum(){
		
		String result="";
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		String date=sdf.format(new Date());
		double d=Math.random();
		result=date+d;
		result=result.replace(".", "");
		result=result.substring(0, 20);
		
		return result;
	}
	
	private void ZFBPAY(){
		
		// The order uses the same text for subject and body, the current money and the OrderNumber
		// field.
		String orderInfo = ZFBPAYUtil.getOrderInfo("开通会员", "开通会员", money,OrderNumber);
		
		String sign = ZFBPAYUtil.sign(orderInfo);
		
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + ZFBPAYUtil.getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a separate thread. The
		// result returns through the handler as message 100, which is processed on the main
		// thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(VIPActivity.this);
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
	
	/**
	 * Fills the request created in the handler just before this call, using the PrepayID field.
	 * The sign parameters are listed in alphabetical key order, appid through timestamp, and
	 * WXPAYUtil.genAppSign signs over them.
	 */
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
	
	private class PayBroadcaseReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing errCode defaults to 100, so only an explicit 0 starts the server
			// confirmation.
			int errCode = intent.getIntExtra("errCode", 100);
			if(errCode==0){
				new PaySuccess().execute(OrderNumber);
			}

		}
		
	}
	
	private class PaySuccess extends AsyncTask<String, String, String>{

		/**
		 * flag turns false when there is no network. doInBackground then returns "n" and
		 * onPostExecute shows msg.
		 */
		String msg="加载失败";
		boolean flag=true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!Utils.isOpenNetwork(VIPActivity.this)){
				msg="当前网络不可用";
				flag=false;
			}
		}

		@Override
		protected String doInBackground(String...params) {
			if(!flag){
				return "n";
			}
			HashMap<String, String> map=new HashMap<String, String>();
			
			map.put("number", params[0]);
			
			
			try {
				String json=HttpTool.postHttp("AppApi/UserCenter/IsPaySuccess", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("Status");
				msg = ob.getString("Msg");
				// On "y" the user's group id becomes "1" and the user is saved locally. Any other
				// status, or an exception, returns "n", and the server's Msg is shown when it was
				// read.
				if ("y".equals(status)) {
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
			if ("y".equals(result)) {
				MyToast.show(VIPActivity.this, "支付成功", 0);
			}else{
				MyToast.show(VIPActivity.this, msg, 0);
			}
		}
		
	}
	
	/**
	 * Loads the VIP price and description. Unlike PaySuccess, flag here is true when the network
	 * is down, and that maps to the NET_WORK result.
	 */
	private class getDetail extends AsyncTask<String, String, String>{

		private String msg="加载失败";
		private boolean flag;
		private String NET_WORK="network";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(!Utils.isOpenNetwork(VIPActivity.this)){
				flag=true;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if(flag){
				return NET_WORK;
			}
			HashMap<String, String> map=new HashMap<String, String>();
			try {
				String json=HttpTool.postHttp("AppApi/UserCenter/GetVIPInfo", map);
				LogUtil.i(json);
				JSONObject ob=new JSONObject(json);
				String status=ob.getString("Status");
				if("y".equals(status)){
					// "Data" replaces money, so later submissions use the server price, and
					// "DataA" becomes the description text.
					money=ob.getString("Data");
					content=ob.getString("DataA");
					return "y";
				}else{
					msg=ob.getString("Msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(NET_WORK.equals(result)){
				MyToast.show(VIPActivity.this, "当前网络不可用", 0);
			}else if("y".equals(result)){
				
				top_money.setText("￥"+money);
				bottom_money.setText("应付金额：￥"+money);
				vip_content.setText(content);
			}else if("n".equals(result)){
				// On failure the screen shows zero amounts and a failure notice instead of the
				// default price.
				top_money.setText("￥0.00");
				bottom_money.setText("应付金额：￥0.00");
				vip_content.setText("获取VIP信息失败");
			}
		}
		
	}
	
	/**
	 * Pays for membership with the trade password. Fields act, uid, money and tradepwd are posted,
	 * and the reply's "code" decides the outcome.
	 */
	private class VipSubmit extends AsyncTask<String, String, String>{

		private String msg="加载失败";
		private boolean flag;
		private String NET_WORK="network";

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(!Utils.isOpenNetwork(VIPActivity.this)){
				flag=true;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if(flag){
				return NET_WORK;
			}
			
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("act", "beingvip");
			map.put("uid", Constant.currUser.getUser_id()+"");
			map.put("money", money);
			map.put("tradepwd", params[0]);
			
			// 日志中不输出支付密码
			HashMap<String, String> logMap = new HashMap<String, String>(map);
			logMap.remove("tradepwd");
			LogUtil.i(logMap.toString());
			
			try {
				String json = HttpTool.postHttp("https://server.example/api/amount.php", map);

				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("code");
				if ("1".equals(status)) {// 支付成功
					return "y";
				} else {// 支付失败
					// Any code other than "1" shows the server's "info" text. If parsing fails,
					// the default msg is shown.
					msg = ob.getString("info");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(NET_WORK.equals(result)){
				MyToast.show(VIPActivity.this, "当前网络不可用", 0);
			}else if("y".equals(result)){
				// The in-memory user gets group id "4" and the screen closes.
				Constant.currUser.setGroupid("4");
				MyToast.show(VIPActivity.this, "开通会员成功", 0);
				finish();
			}else if("n".equals(result)){
				MyToast.show(VIPActivity.this, msg, 0);
			}
		}
		
	}
	
}
