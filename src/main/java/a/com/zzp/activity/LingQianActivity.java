/*
 * Shows the current user's wallet balance and refreshes it from the server each time the screen
 * resumes. Buttons route to withdraw, recharge and transaction-detail screens. Withdrawal first
 * requires a trade password to be set. A popup menu anchored to the right header icon is built on
 * first use and reused after that. GetMoney writes the money field on a background thread, and
 * onPostExecute copies it into tv_money on the UI thread.
 */
package a.com.zzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.pribera.hanliao.R;
import com.calbenor.ui.PopWinQianbao;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class LingQianActivity extends Activity {
	private TextView dock_center_tv;
	private ImageView dock_right_iv;
	private PopWinQianbao popWinQianBao;
	private TextView tv_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianbao);
		initView();
	}

	private void initView() {
		dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
		dock_center_tv.setText("我的钱包");
		dock_right_iv = (ImageView) findViewById(R.id.dock_right_iv);
		dock_right_iv
				.setImageResource(R.drawable.goods_info_share);
		dock_right_iv.setVisibility(View.GONE);

		tv_money = (TextView) findViewById(R.id.money);

	}

	public void clickLeft(View v) {
		finish();
	}

	public void clickRight(View view) {

		// The popup and its listener are created once. Later calls only show it again.
		if (popWinQianBao == null) {
			PopClickLintener popClickListener = new PopClickLintener();
			popWinQianBao = new PopWinQianbao(
					LingQianActivity.this, popClickListener,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Closes the popup when its content loses focus.
			popWinQianBao.getContentView().setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus)
								popWinQianBao.dismiss();
						}
					});
		}
		popWinQianBao.setFocusable(true);
		popWinQianBao.showAsDropDown(dock_right_iv, 0, 0);
		popWinQianBao.update();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the balance refreshes after the user returns from the withdraw
		// or recharge screens.
		new GetMoney().execute();
	}

	public void TiXian(View view) {
		// Needs Constant.currUser to be set. A has_tradepwd value of "0" sends the user to set a
		// trade password instead of to withdrawal.
		if(Constant.currUser.getHas_tradepwd().equals("0")){
			startActivity(new Intent(this,SheZhiZhiFuMiMaActivity.class));
			return;
		}
		startActivity(new Intent(this, TiXianActivity.class));
	}

	public void ChongZhi(View view) {
		startActivity(new Intent(this, ChongZhiActivity.class));
	}

	public void MingXi(View view) {
		startActivity(new Intent(this, MingXiActivity.class));
	}

	class PopClickLintener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// Each case dismisses the popup after starting its screen. Two of the three entries
			// open MingXiActivity.
			case R.id.layout_yaoyiyao:
				startActivity(new Intent(
						LingQianActivity.this, BangDingZhangHuActivity.class));
				popWinQianBao.dismiss();
				break;
			case R.id.layout_saoyisao:
				startActivity(new Intent(
						LingQianActivity.this, MingXiActivity.class));
				popWinQianBao.dismiss();
				break;

			case R.id.layout_addfriend:
				startActivity(new Intent(LingQianActivity.this, MingXiActivity.class));
				popWinQianBao.dismiss();
				break;

			default:
				break;
			}

		}

	}
	/**
	 * Written in doInBackground and read in onPostExecute, which runs only after the background
	 * step has finished.
	 */
	private String  money;

	private class GetMoney extends AsyncTask<String, String, String> {
		private String msg = "";
		private boolean flag;
		private String NET_WORK = "network";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!Utils.isOpenNetwork(LingQianActivity.this)) {
				flag = true;
			}
			// The placeholder stays when there is no network or the request fails, since
			// onPostExecute updates the text only on "y".
			tv_money.setText("...");
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				// Requests the user-info record for the current user's id.
				map.put("act", "userinfo");
				map.put("uid", Constant.currUser.getUser_id());
				LogUtil.i(map.toString());
				try {
					String json = HttpTool.postHttp("http://app.example/api/app.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("code");
					// A code of "1" means success, and the balance is read from the info object's
					// amount. Otherwise info is read as a message string into msg.
					if ("1".equals(status)) {
						JSONObject object = ob.getJSONObject("info");
						money  = object.getString("amount");
						return "y";
					} else {
						msg = ob.getString("info");
						return "n";
					}
				} catch (Exception e) {
					// Any exception, such as malformed JSON or a missing key, is reported as "n".
					e.printStackTrace();
					return "n";
				}
			}
		}

		@Override
		protected void onPostExecute(String v) {
			super.onPostExecute(v);
			if (NET_WORK.equals(v)) {
			} else if ("y".equals(v)) {
				tv_money.setText(money);
			} else if ("n".equals(v)) {
			}
		}
	}
}
