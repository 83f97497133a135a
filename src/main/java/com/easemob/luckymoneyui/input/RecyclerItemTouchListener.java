/*
 * Turns taps on RecyclerView children into onItemClick calls carrying the child view and its
 * position. Each intercepted event goes to a GestureDetector whose TapGestureListener reports
 * single tap ups. When that happens over a child, the listener is called and true is returned so
 * the RecyclerView treats the event as consumed. The other two touch callbacks do nothing.
 */
package com.easemob.luckymoneyui.input;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import android.support.v7.widget.RecyclerView;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;
    GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new TapGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        boolean touched = false;

        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of the && order, the detector only sees events that land on a child while a
        // listener is set.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildPosition(childView));
            touched = true;
        }

        return touched;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
