/*
 * Shows a fixed placeholder screen that loads no data; the layout's back control calls back, which
 * only finishes the activity.
 */
package a.com.zzp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pribera.hanliao.R;

/**
 * 敬请期待
 *
 */
public class JingQingQiDaiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingqingqidai);
	}
	public void back(View v){
		finish();
	}
}
