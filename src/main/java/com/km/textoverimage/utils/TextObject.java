package com.km.textoverimage.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A line of text in one font, size (px) and colour, drawn centred on its position and turned by
 * its scale and angle (degrees). A typeface given to the constructor is used instead of fontPath.
 */
public class TextObject {

	private final String mText;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mWidth, mHeight, mBaseline;
	private float mCenterX, mCenterY, mScale = 1, mAngle;
	private boolean isText;

	public TextObject(String text, String fontPath, int size, int color, Typeface typeface,
			Resources res, Context context) {
		mText = text;
		mPaint.setTypeface(typeface != null ? typeface : FontManager.getTypeFace(context, fontPath));
		mPaint.setTextSize(size);
		mPaint.setColor(color);
		Paint.FontMetrics metrics = mPaint.getFontMetrics();
		mWidth = mPaint.measureText(text);
		mHeight = metrics.descent - metrics.ascent;
		// Baseline below the centre, so the glyph box is centred on the position.
		mBaseline = -(metrics.ascent + metrics.descent) / 2;
	}

	/**
	 * Marks the object as a text, which DrawView reports on a long press as 12345 (otherwise
	 * 12348).
	 */
	public void setText(boolean isText) {
		this.isText = isText;
	}

	public boolean isText() {
		return isText;
	}

	public void load(float centerX, float centerY) {
		setPos(centerX, centerY, 1, 0);
	}

	public void setPos(float centerX, float centerY, float scale, float angle) {
		mCenterX = centerX;
		mCenterY = centerY;
		mScale = scale;
		mAngle = angle;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public float getScale() {
		return mScale;
	}

	public float getAngle() {
		return mAngle;
	}

	/**
	 * True when the point lies in the text's box, after undoing its move, turn and scale.
	 */
	public boolean contains(float x, float y) {
		double rad = Math.toRadians(-mAngle);
		float dx = x - mCenterX, dy = y - mCenterY;
		double localX = (dx * Math.cos(rad) - dy * Math.sin(rad)) / mScale;
		double localY = (dx * Math.sin(rad) + dy * Math.cos(rad)) / mScale;
		return Math.abs(localX) <= mWidth / 2 && Math.abs(localY) <= mHeight / 2;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		canvas.rotate(mAngle);
		canvas.scale(mScale, mScale);
		canvas.drawText(mText, -mWidth / 2, mBaseline, mPaint);
		canvas.restore();
	}
}
