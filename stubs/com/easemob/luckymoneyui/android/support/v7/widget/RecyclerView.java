// Stand-in for the support library's RecyclerView as the red-packet UI names it: a ListView that hands touches to item touch listeners.
package com.easemob.luckymoneyui.android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ListView {
	/** An item touch listener: a(rv, e) intercepts a touch, b(rv, e) gets the rest, a(disallow) hears the parent's request. */
	public interface j {
		boolean a(RecyclerView rv, MotionEvent e);

		void b(RecyclerView rv, MotionEvent e);

		void a(boolean disallowIntercept);
	}

	private final List<j> listeners = new ArrayList<j>();

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnItemTouchListener(j listener) {
		listeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		for (j listener : listeners) {
			if (listener.a(this, e)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(e);
	}

	/** The child under the point, the topmost first. */
	public View a(float x, float y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	/** The adapter position of a child. */
	public int c(View child) {
		return getPositionForView(child);
	}
}
