package com.km.nightframes.framework;

/**
 * Interface definition to select frame shape.
 */
public interface OnFrameSelectedListener {
	/**
	 * Receives the chosen template's FrameInfo together with its position.
	 */
	void onFrameSelected(FrameInfo frameInfo, int position);
}
