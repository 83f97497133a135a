package com.calbenor.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.pribera.hanliao.R;

/** 钱包右上角的弹出菜单 */
public class PopWinQianbao extends PopupWindow {
	public PopWinQianbao(Activity context, View.OnClickListener listener, int width, int height) {
		super(View.inflate(context, R.layout.popwin_qianbao, null), width, height);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		for (int id : new int[] { R.id.layout_yaoyiyao, R.id.layout_saoyisao, R.id.layout_addfriend })
			getContentView().findViewById(id).setOnClickListener(listener);
	}
}
