/*
 * Shows a screen from its layout, puts a fixed title into the title bar's center text view and
 * finishes the activity when clickLeft is invoked.
 */
package a.com.zzp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribera.hanliao.R;

public class BangDingZhangHuActivity extends Activity {
	private TextView dock_center_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangdingzhanghu);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		// The view is looked up in the content set just before, so setContentView must run first.
		dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
		dock_center_tv.setText("绑定账户");

	}

	private void initView() {
	}

	public void clickLeft(View view) {
		finish();
	}
}
