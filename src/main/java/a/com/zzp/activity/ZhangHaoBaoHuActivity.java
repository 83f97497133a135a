/*
 * Account protection screen showing the logged-in user's phone number from Constant.currUser and a
 * payment password button. The button's label depends on whether a payment password already
 * exists. goToSheZhi opens the payment password screen and back closes this one. The label is set
 * once in initView, so it reflects the user object as it was when the screen was created.
 */
package a.com.zzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.pribera.hanliao.R;

/**
 * 账号保护
 */
public class ZhangHaoBaoHuActivity extends Activity {

	private TextView phone_tv;// 手机
	private TextView email_tv;// 邮箱
	private TextView shezhizhifumima;// 设置支付密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghaobaohu);

		initView();
	}

	private void initView() {
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		phone_tv.setText(Constant.currUser.getPhone());
		email_tv = (TextView) findViewById(R.id.email_tv);
		shezhizhifumima = (TextView)findViewById(R.id.shezhizhifumima);
		// A has_tradepwd of 1 offers to change the password; any other value offers to set one.
		if (Constant.currUser.getHas_tradepwd().equals("1")) {
			shezhizhifumima.setText("修改支付密码");
		} else {
			shezhizhifumima.setText("设置支付密码");
		}

	}

	public void back(View v) {
		finish();
	}

	/**
	 * 去设置支付密码
	 * 
	 * @param v
	 */
	public void goToSheZhi(View v) {
		startActivity(new Intent(ZhangHaoBaoHuActivity.this,
				SheZhiZhiFuMiMaActivity.class));
	}


}
