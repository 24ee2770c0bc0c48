package com.km.nightframes.framework;

import android.view.MotionEvent;

/**
 * Two-finger pinch on a FrameObject. getScale is the photo's whole scale: the scale when the
 * second finger went down times the change of the distance between the two fingers.
 */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {
		void OnScale(ScaleGestureDetector detector);
	}

	private OnScaleGestureListener listener;
	private float scale = 1f;
	private float startScale;
	private float startSpan;

	public ScaleGestureDetector(OnScaleGestureListener listener) {
		this.listener = listener;
	}

	public void onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			startScale = scale;
			startSpan = span(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSpan > 0) {
				scale = startScale * span(event) / startSpan;
				listener.OnScale(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			startSpan = 0;
			break;
		}
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0),
				event.getY(1) - event.getY(0));
	}

	public float getScale() {
		return scale;
	}
}
