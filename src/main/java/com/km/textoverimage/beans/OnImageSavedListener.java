/*
 * Callback SaveTask fires once a save attempt finishes, successful or not.
 */
package com.km.textoverimage.beans;

public interface OnImageSavedListener {

	public void onImageSaved();
}
