package a.com.zzp.popup;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** 朋友圈中点评论按钮弹出的横条：一排图标加文字的项，显示在按钮左侧 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private final Context context;
	private final LinearLayout bar;
	private final ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
	private OnItemOnClickListener listener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		this.context = context;
		bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF4C4C4C);
		setContentView(bar);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void addAction(ActionItem action) {
		actions.add(action);
	}

	public ActionItem getAction(int position) {
		return actions.get(position);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		this.listener = listener;
	}

	/** 以当前各项的文字显示在anchor的左侧 */
	public void show(View anchor) {
		bar.removeAllViews();
		for (int i = 0; i < actions.size(); i++) {
			final int position = i;
			final ActionItem action = actions.get(i);
			TextView item = new TextView(context);
			item.setText(action.title);
			item.setTextColor(0xFFFFFFFF);
			item.setGravity(Gravity.CENTER);
			item.setCompoundDrawablesWithIntrinsicBounds(action.icon, null, null, null);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onItemClick(action, position);
				}
			});
			bar.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getWidth(),
				location[1] + (anchor.getHeight() - getHeight()) / 2);
	}
}
