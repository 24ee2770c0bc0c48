package com.km.textoverimage.utils;

import android.graphics.Bitmap;

public class BitmapUtil {

	/**
	 * Scales the bitmap to the largest size that fits in width x height with its aspect ratio
	 * kept, e.g. 480x800 into 240x600 gives 240x400.
	 */
	public static Bitmap fitToViewByScale(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap,
				Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
