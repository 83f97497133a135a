package alnedex.com.mynote.defineView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 便签输入框 */
public class DefineEditText extends EditText {

	public DefineEditText(Context context) {
		super(context);
	}

	public DefineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
