package com.km.nightframes.framework;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames of one template, drawn in list order; touches go to the frame picked on ACTION_DOWN.
 */
public class FrameHandler {

	private List<FrameObject> frameObjects = new ArrayList<FrameObject>();
	private FrameObject frameObjectSelected;

	public List<FrameObject> getFrameObjects() {
		return frameObjects;
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setFrameObjects(List<FrameObject> frameObjects) {
		this.frameObjects = frameObjects;
	}

	public FrameObject getFrameObjectSelected() {
		return frameObjectSelected;
	}

	public void setFrameObjectSelected(FrameObject frameObjectSelected) {
		this.frameObjectSelected = frameObjectSelected;
	}

	/**
	 * Returns the first frame in list order whose rect contains the point, else null.
	 */
	public FrameObject getTouchedFrame(MotionEvent event) {
		FrameObject frameObjectTouched = null;
		for (int i = 0; i < frameObjects.size(); i++) {
			if (frameObjects.get(i).getRectDest()
					.contains((int) event.getX(), (int) event.getY())) {
				Log.e("touch", "image touched");
				frameObjectTouched = frameObjects.get(i);
				return frameObjectTouched;
			}
		}
		return frameObjectTouched;
	}

	public void addNewFrame(FrameObject frameObject) {
		frameObjects.add(frameObject);
	}

	/*
	 * frameInfo - predefine template / frame - info. frameCellRectBaseManual -
	 * cell frame define in black and white. frameBaseRect - edited/updated base
	 * rect.
	 */
	public void updateFrames(FrameInfo frameInfo, Rect frameCellRectBaseManual,
			Rect frameBaseRect) {
		/*
		 * set of all cell frames of base rect
		 */
		// Frame i takes rect i and rotation i; rotations must be at least as long as rects.
		for (int i = 0; i < frameObjects.size() && i < frameInfo.getRects().size(); i++) {
			frameObjects.get(i).updateFrameObject(frameInfo.getRects().get(i),
					frameCellRectBaseManual, frameBaseRect, frameInfo
							.getRotations().get(i));
		}
	}

	public void onTouchEvent(MotionEvent event) {


		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Selection changes only on ACTION_DOWN; the rest of the gesture goes to that frame.
			frameObjectSelected = getTouchedFrame(event);
		}

		if (frameObjectSelected != null)
			frameObjectSelected.onTouchEvent(event);

	}

	/**
	 * 
	 * @param canvas
	 *            - workpad canvas bitmap.
	 */
	public void draw(Canvas canvas) {
		for (int i = 0; i < frameObjects.size(); i++) {
			frameObjects.get(i).draw(canvas);
		}
	}

	/**
	 * True for a null or empty list; false if any frame lacks an updated image.
	 */
	public boolean isReadyToSave() {
		if (frameObjects != null) {
			for (FrameObject frameObject : frameObjects) {
				if (!frameObject.isUpdated())
					return frameObject.isUpdated();
			}
			return true;
		} else
			return true;
	}
}
