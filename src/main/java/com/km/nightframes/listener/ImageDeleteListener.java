/*
 * Callback with no arguments, fired when an image is removed.
 */
package com.km.nightframes.listener;

public interface ImageDeleteListener {
	
	void onImageRemove();
}
