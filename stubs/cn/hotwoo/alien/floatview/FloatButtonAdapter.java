// Stand-in for the float button library's adapter: the items that FloatButtonView expands.
package cn.hotwoo.alien.floatview;

import android.content.Context;
import android.view.View;

public abstract class FloatButtonAdapter {

	protected Context context;

	public FloatButtonAdapter(Context context) {
		this.context = context;
	}

	public abstract int getCount();

	public abstract String getItemHint(int position);

	public abstract int getItemResource(int position);

	public abstract int getMainResource();

	public abstract View.OnClickListener getItemListener(int position);
}
