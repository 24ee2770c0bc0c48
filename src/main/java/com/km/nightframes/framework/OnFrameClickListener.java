package com.km.nightframes.framework;

/**
 * Interface definition to click/touch on Shape.
 */
public interface OnFrameClickListener {
	/**
	 * FrameObject calls this on ACTION_DOWN while its image is not updated.
	 */
	void onFrameClick(FrameObject touchedObject);

	void onFrameLongClickListener(FrameObject touchedObject);

	void onFrameDoubleClick(FrameObject touchedObject);
}
