// Stand-in for the multi-photo picker's picked image: the file path of one image of the device's media store.
package com.nui.multiphotopicker.model;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sourcePath;

	public ImageItem(String sourcePath) {
		this.sourcePath = sourcePath;
	}
}
