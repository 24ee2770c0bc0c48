/*
 * Holds one frame template: a drawable resource id plus two lists, where index i of the rects list
 * and index i of the rotations list describe the same photo slot.
 */
package com.km.nightframes.framework;

import android.graphics.Rect;

import java.util.List;

public class FrameInfo {

	private int frameResourceId;
	private List<Rect> rects;
	/**
	 * Slot rotations in degrees, applied by FrameObject.draw through Canvas.rotate.
	 */
	private List<Float> rotations;

	public int getFrameResourceId() {
		return frameResourceId;
	}

	public void setFrameResourceId(int frameResourceId) {
		this.frameResourceId = frameResourceId;
	}

	public List<Rect> getRects() {
		return rects;
	}

	public void setRects(List<Rect> rects) {
		this.rects = rects;
	}

	public List<Float> getRotations() {
		return rotations;
	}

	public void setRotations(List<Float> rotations) {
		this.rotations = rotations;
	}

}
