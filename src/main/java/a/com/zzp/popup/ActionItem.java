package a.com.zzp.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** 弹出菜单中的一项：图标和文字 */
public class ActionItem {
	public final Drawable icon;
	public String title;

	public ActionItem(Context context, String title, int drawableId) {
		this.title = title;
		this.icon = context.getResources().getDrawable(drawableId);
	}

	/** 更换显示的文字（如当前的赞数、评论数） */
	public void setItemTv(String title) {
		this.title = title;
	}
}
