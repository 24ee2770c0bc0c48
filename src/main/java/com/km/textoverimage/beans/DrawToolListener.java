/*
 * Receives brush size and colour changes made in DrawToolDialog.
 */
package com.km.textoverimage.beans;

public interface DrawToolListener {

	public void onBrushSizeChanged(int brushSize);

	public void onColorChanged(int color);

}
