/*
 * Shows a Toast with a custom view instead of the default one: a horizontal LinearLayout with the
 * toast_bg background, holding one centered, white, 15sp TextView with the message.
 */
package com.calbenor.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribera.hanliao.R;

public class MyToast {
	
	public static void show(Context context,String msg,int time){
		int duration=Toast.LENGTH_SHORT;
		// Only 1 selects the long duration; any other value gives the short one.
		if(time==1)
			duration=Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context,msg,duration);
		LinearLayout toastView = new LinearLayout(context);
		toast.setView(toastView);
		toastView.setBackgroundResource(R.drawable.toast_bg);
		// Alpha 255 makes the background fully opaque.
		toastView.getBackground().setAlpha(255);
		toastView.setOrientation(LinearLayout.HORIZONTAL);
		toastView.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		// Pads the text 30dp on the left and right and 15dp on the top and bottom.
		tv.setPadding(Utils.dip2px(context, 30), Utils.dip2px(context, 15), Utils.dip2px(context, 30), Utils.dip2px(context, 15));
		tv.setTextColor(Color.parseColor("#ffffff"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setText(msg);
		toastView.addView(tv);
		toast.show();
	}
	

}
