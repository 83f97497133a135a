// Stand-in for the swipe-back activity base class: a plain Activity with a back handler.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.view.View;

public class ParallaxActivityBase extends Activity {
	private boolean backEnable = true;

	/** Turns swipe-back on or off (this stand-in has no swipe gesture). */
	public void setBackEnable(boolean enable) {
		backEnable = enable;
	}

	public boolean isBackEnable() {
		return backEnable;
	}

	/** Back control of the title bar (also an XML onClick target). */
	public void back(View v) {
		finish();
	}
}
