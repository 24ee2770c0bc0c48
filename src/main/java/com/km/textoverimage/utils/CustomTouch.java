package com.km.textoverimage.utils;

import android.view.MotionEvent;

import java.util.List;

/**
 * Tracks one or two pointers over the text objects: a touch picks the topmost text under it, one
 * pointer then moves it, and two pointers also scale it by their spread and turn it by their
 * angle. Each change in the number of pointers restarts the gesture from the text's current place.
 */
public class CustomTouch {

	/**
	 * The pointers of the last event (at most two; a lifting pointer is left out): their midpoint,
	 * distance and angle in degrees.
	 */
	public static class PointInfo {
		private int count;
		private float x, y, diameter, angle;

		private void set(MotionEvent event) {
			int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			float[] xs = new float[2], ys = new float[2];
			count = 0;
			for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
				if (i != lifted) {
					xs[count] = event.getX(i);
					ys[count] = event.getY(i);
					count++;
				}
			}
			if (count < 2) {
				xs[1] = xs[0];
				ys[1] = ys[0];
			}
			x = (xs[0] + xs[1]) / 2;
			y = (ys[0] + ys[1]) / 2;
			diameter = (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
			angle = (float) Math.toDegrees(Math.atan2(ys[1] - ys[0], xs[1] - xs[0]));
		}
	}

	private final PointInfo mPoint = new PointInfo();
	private final PointInfo mStart = new PointInfo();
	private TextObject mSelected;
	private float mStartX, mStartY, mStartScale, mStartAngle;

	public PointInfo getPointInfo() {
		return mPoint;
	}

	/**
	 * Returns true while a text object is held, so the view redraws.
	 */
	public boolean onTouchEvent(MotionEvent event, List<TextObject> texts) {
		int action = event.getActionMasked();
		int count = mPoint.count;
		mPoint.set(event);
		if (action == MotionEvent.ACTION_DOWN) {
			mSelected = pick(texts, mPoint.x, mPoint.y);
		}
		if (mSelected == null) {
			return false;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mSelected = null;
		} else if (action == MotionEvent.ACTION_MOVE && count == mPoint.count) {
			float scale = mStartScale, angle = mStartAngle;
			if (mPoint.count == 2 && mStart.diameter > 0) {
				scale = mStartScale * mPoint.diameter / mStart.diameter;
				angle = mStartAngle + mPoint.angle - mStart.angle;
			}
			mSelected.setPos(mStartX + mPoint.x - mStart.x, mStartY + mPoint.y - mStart.y, scale, angle);
		} else {
			mStart.set(event);
			mStartX = mSelected.getCenterX();
			mStartY = mSelected.getCenterY();
			mStartScale = mSelected.getScale();
			mStartAngle = mSelected.getAngle();
		}
		return true;
	}

	/**
	 * The last-added text under the point, or null.
	 */
	public static TextObject pick(List<TextObject> texts, float x, float y) {
		for (int i = texts.size() - 1; i >= 0; i--) {
			if (texts.get(i).contains(x, y)) {
				return texts.get(i);
			}
		}
		return null;
	}
}
