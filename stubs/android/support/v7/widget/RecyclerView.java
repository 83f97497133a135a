// Stand-in for the support library's RecyclerView (not served from Maven Central): a ListView that hands touches to item touch listeners.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ListView {
	public interface OnItemTouchListener {
		boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

		void onTouchEvent(RecyclerView rv, MotionEvent e);

		void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
	}

	private final List<OnItemTouchListener> listeners = new ArrayList<OnItemTouchListener>();

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnItemTouchListener(OnItemTouchListener listener) {
		listeners.add(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		for (OnItemTouchListener listener : listeners) {
			// Unlike RecyclerView, listeners never receive onTouchEvent: an intercepting listener
			// just consumes each event.
			if (listener.onInterceptTouchEvent(this, e)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(e);
	}

	/** The child under the point, the topmost first. */
	public View findChildViewUnder(float x, float y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	/** The adapter position of a child. */
	public int getChildPosition(View child) {
		return getPositionForView(child);
	}
}
