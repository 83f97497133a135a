/*
 * Displays a static screen from its layout and finishes the activity when the public click handler
 * back(View) is called.
 */
package a.com.zzp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pribera.hanliao.R;

public class BangDingYouXiangActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangdingyouxiang);
	}
	
	public void back(View view){
		finish();
	}
}
