/*
 * Fills its whole area with one paint whose colour setColor replaces before redrawing, and it is
 * made clickable so a tap on the swatch can be handled.
 */
package com.km.textoverimage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A clickable swatch filled with the colour given to setColor.
 */
public class RectColorView extends View {

	private final Paint mPaint = new Paint();

	public RectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
		// Without this redraw the old colour stays on screen until something else invalidates the
		// view.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
	}
}
