/*
 * Builds the FrameInfo list for the six template drawables, turning slot tables of {left, top,
 * width, height} into Rects with matching rotations. For each template, loadFrames picks which
 * slot tables apply, reads row i of each table and skips any slot whose width is not above 1.
 */
package com.km.nightframes.framework;

import android.graphics.Rect;

import com.km.nightframes.R;

import java.util.ArrayList;
import java.util.List;

public class FramesAndCordinateManager {

	private static final int[] frames = { R.drawable.frame1, R.drawable.frame2,
			R.drawable.frame3, R.drawable.frame4, R.drawable.frame5,
			R.drawable.frame6 };

	/**
	 * Row i is the first slot of template i; each table needs at least as many rows as frames has
	 * entries.
	 */
	public static final int[][] FRAME1_RECT = {
			{ 52, 45, 354, 340 },
			{ 92, 64, 336, 350 },
			{ 152, 74, 290, 285 },
			{ 64, 124, 360, 360 },
			{ 105, 15, 360, 345 },
			{ 64, 52, 358, 340 } };

	/**
	 * Second slot per template; the all-zero rows give zero-width Rects, which loadFrames drops.
	 */
	public static final int[][] FRAME2_RECT = { { 235, 456, 148, 166 },
			new int[4], new int[4], new int[4], new int[4], new int[4] };

	public static final float[] FRAME1_ROTATION = { 0, 0, 0, 0, 0, 0 };

	public static final float[] FRAME2_ROTATION = { 0, 0, 0, 0, 0, 0 };

	/**
	 * Each pass of loadFrames reassigns these tables before reading them.
	 */
	private static int[][][] framesCordinate = new int[][][] { FRAME1_RECT,
			FRAME2_RECT };

	private static float[][] framesRotation = new float[][] { FRAME1_ROTATION,
			FRAME2_ROTATION };

	/*
	 * Load the predefine frames.,
	 * add frame rect according to predefine rect.
	 */

	public static List<FrameInfo> loadFrames() {

		List<FrameInfo> frameInfos = new ArrayList<FrameInfo>();
		FrameInfo frameInfo = new FrameInfo();

		for (int i = 0; i < frames.length; i++) {

			frameInfo = new FrameInfo();
			frameInfo.setFrameResourceId(frames[i]);

			List<Rect> rects = new ArrayList<Rect>();
			List<Float> rotations = new ArrayList<Float>();
			
			switch (frames[i]) {
			case R.drawable.frame1:
				// Only frame1 reads both tables, so it is the only template that can get a second
				// slot.
				framesCordinate = new int[][][] { FRAME1_RECT, FRAME2_RECT };
				framesRotation = new float[][] { FRAME1_ROTATION, FRAME2_ROTATION };
				break;

			case R.drawable.frame2:
			case R.drawable.frame3:
			case R.drawable.frame4:
			case R.drawable.frame5:
			case R.drawable.frame6:
				framesCordinate = new int[][][]{FRAME1_RECT};
				framesRotation = new float[][]{FRAME1_ROTATION};
				break;
			}

			for (int j = 0; j < framesCordinate.length; j++) {

				// Stopping here keeps the rects list and the rotations list the same length.
				if (j >= framesRotation.length)
					break;

				// Example: {235, 456, 148, 166} becomes Rect(235, 456, 383, 622).
				Rect rect = new Rect(framesCordinate[j][i][0],
							framesCordinate[j][i][1],
							framesCordinate[j][i][0] + framesCordinate[j][i][2],
							framesCordinate[j][i][1] + framesCordinate[j][i][3]);
					if (rect.width() > 1) {
						rects.add(rect);
						rotations.add(framesRotation[j][i]);
					}

			}
			frameInfo.setRotations(rotations);
			frameInfo.setRects(rects);
			frameInfos.add(frameInfo);
		}

		return frameInfos;
	}
}
