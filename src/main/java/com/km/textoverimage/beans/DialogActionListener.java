/*
 * Callback that receives the text object a dialog removed.
 */
package com.km.textoverimage.beans;

import com.km.textoverimage.utils.TextObject;

public interface DialogActionListener {

	public void onTextRemoved(TextObject txt);

}
