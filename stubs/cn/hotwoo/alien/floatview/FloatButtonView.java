// Stand-in for the float button library's view: a round main button with an unread badge that expands its adapter's items.
package cn.hotwoo.alien.floatview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbenor.ui.CircleImageView;

public class FloatButtonView extends LinearLayout {

	private final LinearLayout items;
	private final CircleImageView mainCiv;
	private final TextView unread;
	private View bgView;

	public FloatButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.RIGHT);
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		items = new LinearLayout(context);
		items.setOrientation(VERTICAL);
		items.setGravity(Gravity.RIGHT);
		items.setVisibility(GONE);
		addView(items);
		FrameLayout main = new FrameLayout(context);
		mainCiv = new CircleImageView(context);
		mainCiv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		main.addView(mainCiv, new FrameLayout.LayoutParams(size, size));
		unread = new TextView(context);
		unread.setBackgroundColor(Color.RED);
		unread.setTextColor(Color.WHITE);
		unread.setVisibility(INVISIBLE);
		main.addView(unread, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
		addView(main);
		mainCiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (items.getVisibility() == VISIBLE) {
					dismiss();
					if (bgView != null)
						bgView.setVisibility(GONE);
				} else {
					items.setVisibility(VISIBLE);
					if (bgView != null)
						bgView.setVisibility(VISIBLE);
				}
			}
		});
	}

	public void setAdapter(FloatButtonAdapter adapter, View bgView) {
		this.bgView = bgView;
		mainCiv.setImageResource(adapter.getMainResource());
		items.removeAllViews();
		Context context = getContext();
		for (int i = 0; i < adapter.getCount(); i++) {
			LinearLayout item = new LinearLayout(context);
			item.setGravity(Gravity.CENTER_VERTICAL);
			TextView hint = new TextView(context);
			hint.setText(adapter.getItemHint(i));
			hint.setTextColor(Color.WHITE);
			item.addView(hint);
			ImageView icon = new ImageView(context);
			icon.setImageResource(adapter.getItemResource(i));
			item.addView(icon);
			item.setOnClickListener(adapter.getItemListener(i));
			items.addView(item);
		}
	}

	public void dismiss() {
		items.setVisibility(GONE);
	}

	public View getMainCiv() {
		return mainCiv;
	}

	public void setUnread(String text) {
		unread.setText(text);
	}

	public void setUnreadVisibility(int visibility) {
		unread.setVisibility(visibility);
	}
}
