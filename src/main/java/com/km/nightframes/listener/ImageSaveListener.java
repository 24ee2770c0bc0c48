/*
 * Reports the outcome of a save: either the saved image's URI string or the exception that stopped
 * it.
 */
package com.km.nightframes.listener;

public interface ImageSaveListener {
	
	void onImageSaved(String imageUri);
	
	void onImageSaveFailed(Exception e);
}
