/*
 * Hosts a frame editor view in which a FrameHandler draws the photo slots and handles touches for
 * them, and a frame bitmap is drawn over them as the top layer. onLoadView sets up a frame by
 * index: it builds the top layer and adds one FrameObject per slot. changeFrameImage later swaps
 * the frame image and passes the new destination rect to handler.updateFrames. getBitmap crops the
 * rendered view to that rect. The top-layer rects must exist, through onLoadView or
 * setTopLayerBitmap, before changeFrameImage or getBitmap is called.
 */
package com.km.nightframes.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.nightframes.R;
import com.km.textoverimage.utils.BitmapUtil;

public class StageView extends View {

	private FrameHandler handler;

	private int viewWidth, viewHeight;

	private Bitmap bitmapTopLayer;

	private Rect rectSourceTopLayer, rectDestTopLayer;

	private Rect rectFrameBaseManual;

	public StageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public StageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public StageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Fixed 480 by 800 base rect, handed to every FrameObject and to handler.updateFrames
		// together with the scaled destination rect.
		rectFrameBaseManual = new Rect(0, 0, 480, 800);
		handler = new FrameHandler();

		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Handler content is drawn first so the frame bitmap is painted over it.
		handler.draw(canvas);

		if (bitmapTopLayer != null) {
			canvas.drawBitmap(bitmapTopLayer, rectSourceTopLayer,
					rectDestTopLayer, null);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		handler.onTouchEvent(event);
		invalidate();

		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Only the first non-zero size is kept; later resizes leave it alone unless setSize
		// overwrites it.
		if (this.viewWidth == 0 || this.viewHeight == 0) {
			this.viewWidth = w;
			this.viewHeight = h;
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setSize(int w, int h) {
		this.viewWidth = w;
		this.viewHeight = h;
	}

	/**
	 * Method to add Top layer for the frame.
	 */
	public void setTopLayerBitmap(Bitmap topLayerBitmap) {

		// Fitting uses the view's current size, while the destination rect uses viewWidth and
		// viewHeight, which setSize can make differ.
		bitmapTopLayer = BitmapUtil.fitToViewByScale(topLayerBitmap, getWidth(),
				getHeight());
		rectSourceTopLayer = new Rect(0, 0, bitmapTopLayer.getWidth(),
				bitmapTopLayer.getHeight());
		rectDestTopLayer = FrameUtility.getScaledRect(rectSourceTopLayer,
				viewWidth, viewHeight, true, false);

	}

	/**
	 * Method to get the base rect that is used for the top layer.
	 * 
	 * @returns [Rect] It is the rect which is used to draw at the base layer.
	 */
	public Rect getFrameDestRect() {
		return this.rectDestTopLayer;
	}

	public void addNewFrameObject(FrameObject frame) {
		handler.addNewFrame(frame);
	}

	public void changeFrameImage(FrameInfo frameInfo) {

		if (bitmapTopLayer != null) {
			bitmapTopLayer.recycle();
			bitmapTopLayer = null;
			System.gc();
		}

		bitmapTopLayer = BitmapFactory.decodeResource(getResources(),
				frameInfo.getFrameResourceId());

		// set() reuses the rect created by an earlier setTopLayerBitmap call, so that call must
		// come first.
		rectSourceTopLayer
				.set(0, 0, bitmapTopLayer.getWidth(), bitmapTopLayer.getHeight());
		rectDestTopLayer = FrameUtility.getScaledRect(rectSourceTopLayer,
				getWidth(), getHeight(), true, false);

		handler.updateFrames(frameInfo, rectFrameBaseManual, rectDestTopLayer);

		this.invalidate();
	}

	/**
	 * Method to get the final bitmap that is to be returned to the user.
	 * 
	 * @returns {@link Bitmap}
	 */
	public Bitmap getBitmap() {
		this.setDrawingCacheEnabled(true);

		// Crops the cached rendering to the frame's destination rect, so the result holds only the
		// framed area.
		Bitmap bmp = Bitmap.createBitmap(this.getDrawingCache(),
				rectDestTopLayer.left, rectDestTopLayer.top,
				rectDestTopLayer.width(), rectDestTopLayer.height());

		System.gc();

		this.setDrawingCacheEnabled(false);

		return bmp;
	}

	public void onLoadView(int i, OnFrameClickListener listener) {

		FrameInfo frameInfo = FramesAndCordinateManager.loadFrames().get(i);

		setTopLayerBitmap(BitmapFactory.decodeResource(getResources(),
				frameInfo.getFrameResourceId()));

		Bitmap frameObjectImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.btn_addphoto_normal);
		// Stops at the shorter of the two lists: 3 rects and 2 rotations give 2 frames.
		for (int j = 0; j < frameInfo.getRects().size()
				&& j < frameInfo.getRotations().size(); j++) {

			// Every slot shares the same placeholder bitmap.
			FrameObject frame = new FrameObject(frameObjectImage, 1.0f, 1.0f,
					0, frameInfo.getRects().get(j), rectFrameBaseManual,
					getFrameDestRect(), listener);

			frame.setFrameRotation(frameInfo.getRotations().get(j));

			this.addNewFrameObject(frame);
		}
	}

	public boolean isReadyTosave() {
		return handler.isReadyToSave();
	}
}
