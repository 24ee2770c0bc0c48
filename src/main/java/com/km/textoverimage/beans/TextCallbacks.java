/*
 * Callback AddTextDialog fires after Done stores the entered text settings.
 */
package com.km.textoverimage.beans;

public interface TextCallbacks {

	public void onTextAdded();

}
