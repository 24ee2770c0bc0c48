package com.km.nightframes.framework;

import android.graphics.Rect;

public class FrameUtility {

	/**
	 * get the scaled rect according to src rect and destination width and
	 * height.
	 * 
	 * @param srcRect
	 *            - source rect.
	 * @param dstWidth
	 *            - destination width.
	 * @param dstHeight
	 *            - destination height.
	 * @param isScaleUp
	 *            - scale up flag.
	 * @param preserveAspectRatio
	 *            - preserve aspect ratio.
	 * @return - scaled rect.
	 */
	public static Rect getScaledRect(Rect srcRect, int dstWidth, int dstHeight,
			boolean isScaleUp, boolean preserveAspectRatio) {

		Rect dstRect = new Rect();

		/*
		 * Calculate masking rect
		 */
		if (isScaleUp) {
			if (preserveAspectRatio) {
				dstRect = calculateDstRect(srcRect.width(), srcRect.height(),
						dstWidth, dstHeight);
			} else {
				dstRect = new Rect(0, 0, dstWidth, dstHeight);
			}
		} else {
			// Without isScaleUp the source size is kept when the target is larger in both
			// dimensions, so the image is never enlarged.
			if (dstWidth > srcRect.width() && dstHeight > srcRect.height())
				dstRect.set(srcRect.left, srcRect.top, srcRect.right,
						srcRect.bottom);
			else {
				if (preserveAspectRatio) {
					dstRect = calculateDstRect(srcRect.width(),
							srcRect.height(), dstWidth, dstHeight);
				} else {
					dstRect = new Rect(0, 0, dstWidth, dstHeight);
				}
			}
		}
		// Centres the result in the target; e.g. 300x150 in 300x300 gets top 75.
		dstRect.offsetTo((dstWidth - dstRect.width()) / 2,
				(dstHeight - dstRect.height()) / 2);

		return dstRect;
	}

	/**
	 * calculate the destination rect with aspect ratio.
	 * 
	 * @param srcW
	 *            - source width.
	 * @param srcH
	 *            - source height.
	 * @param dstW
	 *            - destination width.
	 * @param dstH
	 *            - destination height.
	 * @return - destination rect.
	 */
	public static Rect calculateDstRect(int srcW, int srcH, int dstW, int dstH) {
		// Fits srcW x srcH inside dstW x dstH keeping the aspect ratio; e.g. 400x200 into 300x300
		// gives 300x150.
		float w_aspect = (float) srcW / (float) srcH;
		float view_aspect = (float) dstW / (float) dstH;

		if (w_aspect > view_aspect) {
			int newH = (int) ((float) dstW / w_aspect);
			return new Rect(0, 0, dstW, newH);
		} else {
			int newW = (int) ((float) dstH * w_aspect);
			return new Rect(0, 0, newW, dstH);
		}
	}

}
