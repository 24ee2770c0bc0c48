package com.km.nightframes.listener;

import android.graphics.Bitmap;

/**
 * Listener to handle the loading of an image from file, url, camera, etc..
 *
 */
public interface ImageLoadListener {
	
	/**
	 * Callback when any image is loaded
	 * from file/camera/url/etc..
	 * 
	 * @param bitmap
	 */
	void onImageLoad(Bitmap bitmap);
}
