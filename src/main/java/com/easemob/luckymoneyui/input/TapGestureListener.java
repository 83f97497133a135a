/*
 * Gesture callbacks for RecyclerItemTouchListener: only onSingleTapUp is overridden, returning
 * true so GestureDetector.onTouchEvent reports a tap's up event as handled.
 */
package com.easemob.luckymoneyui.input;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerItemTouchListener touchListener;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    TapGestureListener(RecyclerItemTouchListener recyclerItemTouchListener) {
        super();
        touchListener = recyclerItemTouchListener;
    }
}
