/*
 * An ImageView that zooms by setting its own scaleX and scaleY between 1 and MAX_SCALE, and pans
 * by translation. Pinch and double tap both go through setScale, which clamps the factor and
 * recenters the view at 1. Drags move the view only while it is zoomed, and only within the area
 * the enlarged view covers.
 */
package com.calbenor.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** 可缩放的图片：双指缩放、双击放大或还原，放大后可拖动 */
public class EasePhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public EasePhotoView(Context context) {
		this(context, null);
	}

	public EasePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setScale(scale * detector.getScaleFactor());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles: any zoom above 1 returns to 1, otherwise the view jumps to
				// 2.
				setScale(scale > 1f ? 1f : 2f);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale <= 1f)
					return false;
				// Scaling around the center pushes (scale - 1) / 2 of the size past each edge. A
				// 400px-wide view at scale 2 may therefore shift up to 200px either way. dx is
				// subtracted so the image follows the finger.
				float maxX = getWidth() * (scale - 1) / 2, maxY = getHeight() * (scale - 1) / 2;
				setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
				setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
				return true;
			}
		});
	}

	private void setScale(float s) {
		scale = Math.max(1f, Math.min(MAX_SCALE, s));
		setScaleX(scale);
		setScaleY(scale);
		if (scale == 1f) {
			setTranslationX(0);
			setTranslationY(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event. Returning true keeps the rest of the gesture coming to
		// this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大时自己处理拖动，不让外层翻页
		getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
		return true;
	}
}
