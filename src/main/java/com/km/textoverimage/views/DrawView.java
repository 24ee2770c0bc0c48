package com.km.textoverimage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.km.textoverimage.beans.DrawConstants;
import com.km.textoverimage.utils.CustomTouch;
import com.km.textoverimage.utils.TextObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows a picture fitted to the view, with finger strokes and text objects over it. In text mode
 * touches move, scale and turn the texts, and a long press is reported to the ClickListener;
 * otherwise they paint strokes in the current colour and brush size.
 */
public class DrawView extends View {

	/**
	 * action is 12345 for a text object, 12348 for another object and -1 (img null) for none.
	 */
	public interface ClickListener {
		void onClickListener(Object img, CustomTouch.PointInfo touchPoint, int action);
	}

	private Bitmap mPicture;
	private final Rect mPictureRect = new Rect();
	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final LinkedHashMap<Path, Paint> mStrokes = new LinkedHashMap<Path, Paint>();
	private final ArrayList<TextObject> mTexts = new ArrayList<TextObject>();
	private final CustomTouch mTouch = new CustomTouch();
	private final GestureDetector mGestureDetector;
	private ClickListener mClickListener;
	private Path mPath;
	private boolean mTextMode;
	private int mDrawColor = DrawConstants.DEFAULT_DRAW_COLOR;
	private int mBrushSize = DrawConstants.DEFAULT_BRUSH_SIZE;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				TextObject text = CustomTouch.pick(mTexts, e.getX(), e.getY());
				if (mClickListener != null) {
					mClickListener.onClickListener(text, mTouch.getPointInfo(),
							text == null ? -1 : text.isText() ? 12345 : 12348);
				}
			}
		});
	}

	/**
	 * Loads the picture from the file and fits it, centred, into the view's current size.
	 */
	public void setPicture(String path) {
		mPicture = BitmapFactory.decodeFile(path);
		if (mPicture != null) {
			float scale = Math.min((float) getWidth() / mPicture.getWidth(),
					(float) getHeight() / mPicture.getHeight());
			int width = Math.round(mPicture.getWidth() * scale);
			int height = Math.round(mPicture.getHeight() * scale);
			int left = (getWidth() - width) / 2, top = (getHeight() - height) / 2;
			mPictureRect.set(left, top, left + width, top + height);
		}
		invalidate();
	}

	public void setTextMode(boolean textMode) {
		mTextMode = textMode;
	}

	public void setDrawColor(int color) {
		mDrawColor = color;
	}

	public void setBrushSize(int brushSize) {
		mBrushSize = brushSize;
	}

	public void setOnLongClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	public void init(TextObject textObject) {
		mTexts.add(textObject);
	}

	/**
	 * Places the text added last with its centre at (centerX, centerY); the text keeps its own
	 * size, so the rect is not used.
	 */
	public void loadImages(Context context, float centerX, float centerY, RectF rect) {
		mTexts.get(mTexts.size() - 1).load(centerX, centerY);
		invalidate();
	}

	public void removeText(TextObject textObject) {
		mTexts.remove(textObject);
		invalidate();
	}

	public boolean isImageModified() {
		return !mStrokes.isEmpty() || !mTexts.isEmpty();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTextMode) {
			mGestureDetector.onTouchEvent(event);
			if (mTouch.onTouchEvent(event, mTexts)) {
				invalidate();
			}
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(mDrawColor);
			paint.setStrokeWidth(mBrushSize);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			mPath = new Path();
			mPath.moveTo(event.getX(), event.getY());
			mStrokes.put(mPath, paint);
		}
		if (mPath != null) {
			mPath.lineTo(event.getX(), event.getY());
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPicture != null) {
			canvas.drawBitmap(mPicture, null, mPictureRect, mBitmapPaint);
		}
		for (Map.Entry<Path, Paint> stroke : mStrokes.entrySet()) {
			canvas.drawPath(stroke.getKey(), stroke.getValue());
		}
		for (TextObject text : mTexts) {
			text.draw(canvas);
		}
	}
}
