// Stand-in for EaseUI's constants: the shared image loader that the app's screens display images with.
package com.easemob.easeui;

import com.nostra13.universalimageloader.core.ImageLoader;

public class EaseConstant {
	public static ImageLoader imageLoader = ImageLoader.getInstance();
}
