package com.km.nightframes.framework;

import android.view.MotionEvent;

/**
 * Two-finger turn on a FrameObject. getAngle is the photo's whole angle in degrees, clockwise on
 * screen: the angle when the second finger went down plus the turn of the line between the
 * fingers since then.
 */
public class RotationDetector {

	public interface OnRotationGestureListener {
		void OnRotation(RotationDetector rotationDetector);
	}

	private OnRotationGestureListener listener;
	private float angle;
	private float startAngle;
	private float startLine;
	private boolean rotating;

	public RotationDetector(OnRotationGestureListener listener) {
		this.listener = listener;
	}

	public void onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			startAngle = angle;
			startLine = line(event);
			rotating = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (rotating) {
				angle = startAngle + line(event) - startLine;
				listener.OnRotation(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			rotating = false;
			break;
		}
	}

	private static float line(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
	}

	public float getAngle() {
		return angle;
	}
}
