/*
 * Represents one photo slot of a frame template. The slot's rectangle is mapped from template to
 * screen coordinates. The user's image is fitted, scaled, rotated and dragged inside an offscreen
 * bitmap of that size, and the bitmap is then drawn onto the board canvas with the slot's own
 * rotation. The constructor and updateFrameObject set the geometry, setBitmapImage swaps the
 * photo, onTouchEvent feeds the gesture detectors and the drag handler, and draw renders. The
 * isUpdated flag ties these together: while it is false, a touch only reports a click, and no
 * gesture or drag changes the image.
 */
package com.km.nightframes.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FrameObject implements ScaleGestureDetector.OnScaleGestureListener,
		RotationDetector.OnRotationGestureListener {

	/**
	 * Offscreen bitmap the size of rectDest; draw paints the transformed image into it through
	 * canvasDrawer, and the constructor and updateFrameObject create canvasDrawer right after each
	 * new bitmap.
	 */
	private Bitmap bitmap;
	private Canvas canvasDrawer;
	/**
	 * Full bounds of bitmap, so drawing it into rectDest copies it at the same size.
	 */
	private Rect rectSource;
	
	private Bitmap bitmapImage;
	private Rect rectImageSource;
	/**
	 * Where the image lands inside bitmap, in bitmap-local coordinates: fitted and centred by
	 * FrameUtility.getScaledRect, then shifted by dragImage.
	 */
	private Rect rectImageDest;
	private GestureDetector doubleTapDetector;
	/**
	 * Time in milliseconds of the last tap; 0 means no tap sequence is pending.
	 */
	private long timeTap;
	/**
	 * Window in milliseconds within which a further ACTION_UP raises tapCount.
	 */
	private long timeDoubleTapInterval = 500;
	private int tapCount = 0;
	private float scaleImageX;
	private float scaleImageY;
	private float rotateImage;
	private float rotateShape;
	/**
	 * Slot placement on the board canvas; FrameHandler.getTouchedFrame hit-tests touches against
	 * it.
	 */
	private Rect rectDest;
	private boolean isDragging = false;
	/**
	 * Stays false until setBitmapImage passes true; it gates gestures and dragging, and
	 * FrameHandler.isReadyToSave reads it.
	 */
	private boolean isUpdated = false;
	/**
	 * Degrees by which the whole slot bitmap is turned about the centre of rectDest when drawn on
	 * the board.
	 */
	private float frameRotation=0;

	public boolean isUpdated() {
		return isUpdated;
	}

	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

	private OnFrameClickListener frameClickListener;

	/**
	 * Only double taps are acted on, and frameClickListener is called without a null check, so it
	 * must be set by then.
	 */
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			frameClickListener.onFrameDoubleClick(FrameObject.this);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {

		}
	};

	/**
	 * Needs a non-null image and listener; rect is in frameBaseRect's coordinate space and is
	 * stretched to destRect. Example: frameBaseRect 400 wide and destRect 800 wide at left 10 give
	 * dx 2, so rect.left 52 becomes 52*2+10 = 114. A slot that maps to zero width or height makes
	 * Bitmap.createBitmap throw.
	 */
	public FrameObject(Bitmap bitmapImage, float scaleImageX,
			float scaleImageY, float rotateImage, Rect rect,
			Rect frameBaseRect, Rect destRect,
			OnFrameClickListener frameClickListener) {

		this.frameClickListener = frameClickListener;

		this.bitmapImage = bitmapImage;
		this.scaleImageX = scaleImageX;
		this.scaleImageY = scaleImageY;
		this.rotateImage = rotateImage;
		this.rectImageSource = new Rect(0, 0, this.bitmapImage.getWidth(),
				this.bitmapImage.getHeight());

		/*
		 * calculate current destination rect in x, y
		 */
		float dx = (float) destRect.width() / frameBaseRect.width();
		float dy = (float) destRect.height() / frameBaseRect.height();

		/*
		 * set current destination rect x, y
		 */
		rectDest = new Rect((int) ((rect.left) * dx),
				(int) (rect.top * dy), (int) (rect.right * dx),
				(int) (rect.bottom * dy));

		// Scaling alone gives positions relative to destRect; the offset moves them into board
		// coordinates.
		rectDest.offset(destRect.left, destRect.top);

		/*
		 * create bitmap same as base rect..
		 */
		bitmap = Bitmap.createBitmap(rectDest.width(), rectDest.height(),
				Bitmap.Config.ARGB_8888);

		canvasDrawer = new Canvas(bitmap);

		/*
		 * caluculate source rect of bitmap
		 */
		rectSource = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		/*
		 * caluculate image dest rect,
		 * so that it will fit current shape/crop rect bitmap size
		 */ 
		rectImageDest = FrameUtility.getScaledRect(rectImageSource,
				rectDest.width(), rectDest.height(), false, true);

		// The detectors report back through OnScale and OnRotation on this object.
		scaleGestureDetector = new ScaleGestureDetector(this);
		rotationDetector = new RotationDetector(this);
		doubleTapDetector = new GestureDetector(gestureListener);
	}

	/**
	 * Re-maps the slot with the same scaling as the constructor. Because rectImageDest is
	 * recomputed, any drag offset is dropped, while the scale and rotation values are kept.
	 */
	public void updateFrameObject(Rect rect, Rect frameBaseRect,
			Rect frameDestRect, float frameRotation) {
		this.frameRotation = frameRotation;
		/*
		 * calculate current destination rect in x, y
		 */
		float dx = (float) frameDestRect.width() / frameBaseRect.width();
		float dy = (float) frameDestRect.height() / frameBaseRect.height();

		/*
		 * set current destination rect x, y
		 */
		rectDest = new Rect((int) ((rect.left) * dx),
				(int) (rect.top * dy),
				(int) (rect.right * dx), (int) (rect.bottom * dy));

		rectDest.offset(frameDestRect.left, frameDestRect.top);

		/*
		 * update bitmap same as base rect..
		 */
		if (bitmap != null) {
			// Recycling the old bitmap frees its pixel memory before the replacement is allocated;
			// canvasDrawer is recreated below, so it never draws into the recycled bitmap.
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}

		bitmap = Bitmap.createBitmap(rectDest.width(), rectDest.height(),
				Bitmap.Config.ARGB_8888);

		canvasDrawer = new Canvas(bitmap);

		/*
		 * caluculate source rect of bitmap
		 */
		rectSource = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		/*
		 * caluculate image dest rect,
		 * so that it will fit current shape/crop rect bitmap size
		 */
		rectImageDest = FrameUtility.getScaledRect(rectImageSource,
				rectDest.width(), rectDest.height(), false, true);

	}

	public Bitmap getBitmapImage() {
		return bitmapImage;
	}

	/**
	 * Swaps the photo and refits it, centred, to the current rectDest, which drops any drag
	 * offset; rectDest must already be set, as the constructor does. Passing true enables gestures
	 * and dragging.
	 */
	public void setBitmapImage(Bitmap bitmapImage, boolean isUpdated) {
		this.isUpdated = isUpdated;
		this.bitmapImage = bitmapImage;
		/*
		 * caluculate image source rect
		 * when image is being changed.
		 */
		rectImageSource = new Rect(0, 0, this.bitmapImage.getWidth(),
				this.bitmapImage.getHeight());
		/*
		 * caluculate image destination rect
		 * when image destination bitmap size is being changed.
		 */
		rectImageDest = FrameUtility.getScaledRect(rectImageSource,
				rectDest.width(), rectDest.height(), false, true);
	}

	public Bitmap getBitmapShape() {
		return bitmap;
	}

	public void setBitmapShape(Bitmap bitmapShape) {
		this.bitmap = bitmapShape;
	}

	public Rect getRectImageSource() {
		return rectImageSource;
	}

	public void setRectImageSource(Rect rectImageSource) {
		this.rectImageSource = rectImageSource;
	}

	public Rect getRectImageDest() {
		return rectImageDest;
	}

	public void setRectImageDest(Rect rectImageDest) {
		this.rectImageDest = rectImageDest;
	}

	public float getScaleImageX() {
		return scaleImageX;
	}

	public void setScaleImageX(float scaleImageX) {
		this.scaleImageX = scaleImageX;
	}

	public float getScaleImageY() {
		return scaleImageY;
	}

	public void setScaleImageY(float scaleImageY) {
		this.scaleImageY = scaleImageY;
	}

	public float getRotateImage() {
		return rotateImage;
	}

	public void setRotateImage(float rotateImage) {
		this.rotateImage = rotateImage;
	}

	public float getRotateShape() {
		return rotateShape;
	}

	public void setRotateShape(float rotateShape) {
		this.rotateShape = rotateShape;
	}

	/**
	 * Offsets are in pixels of the slot bitmap; any part moved past its edges is clipped when
	 * drawn.
	 */
	public void dragImage(int dx, int dy) {
		rectImageDest.offset(dx, dy);
	}

	/**
	 * Stores absolute factors rather than multiplying; draw applies them about the image centre,
	 * so 1 keeps the fitted size.
	 */
	public void scaleImage(float scaleX, float scaleY) {
		this.scaleImageX = scaleX;
		this.scaleImageY = scaleY;
	}

	public void rotateImage(float degree) {
		this.rotateImage = degree;
	}

	public void rotateShape(float degree) {
		this.rotateShape = degree;
	}

	/**
	 * Draw Image and Shape on respected canvas
	 * First, Image is drawn with scale, rotation and finally draw Shape.
	 * 
	 * @param canvas
	 *            - Workpad Canvas.
	 */

	public void draw(Canvas canvas) {

		/*
		 * reset shape canvas
		 */
		canvasDrawer
				.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		/*
		 * Drawing Image canvas first
		 * BECAUSE - first picture is draw then FRAME on TOP of IMAGE...(IMP)
		 */
		canvasDrawer.save();

		/*
		 * scaling image according to scale factor.
		 */
		canvasDrawer.scale(scaleImageX, scaleImageY, rectImageDest.centerX(),
				rectImageDest.centerY());
		/*
		 * rotating image according to rotation angle
		 */
		canvasDrawer.rotate(rotateImage, rectImageDest.centerX(),
				rectImageDest.centerY());
		/*
		 * now draw image bitmap with transformation being applied on canvas.
		 */
		canvasDrawer.drawBitmap(bitmapImage, rectImageSource, rectImageDest,
				null);

		// Restoring undoes the scale and rotation on canvasDrawer, so the next draw starts again
		// from an untransformed canvas after the clear.
		canvasDrawer.restore();

		/*
		 * draw shape bitmap
		 */
		canvas.save();
		// The rotation is saved and restored around this single bitmap, so it does not carry over
		// to frames drawn after this one.
		canvas.rotate(frameRotation, rectDest.centerX(), rectDest.centerY());
		canvas.drawBitmap(bitmap, rectSource, rectDest, null);
		canvas.restore();
		Log.e("rotation", frameRotation+"");
	}

	private ScaleGestureDetector scaleGestureDetector;

	private RotationDetector rotationDetector;

	/**
	 * The gesture detectors only see events once a photo is set; handleDrag always runs, because
	 * it also reports the touch-down click for an empty slot.
	 */
	public void onTouchEvent(MotionEvent event) {

		if (isUpdated) {
			scaleGestureDetector.onTouchEvent(event);
			rotationDetector.onTouchEvent(event);
			doubleTapDetector.onTouchEvent(event);
		}
		handleDrag(event);
	}

	private int lastX;
	private int lastY;

	/**
	 * Acts only on single-pointer events, so a pinch or a two-finger rotation never pans the
	 * image.
	 */
	private void handleDrag(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_POINTER_UP:
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				break;
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				// Only the first DOWN of a sequence starts the timer; later ones keep the existing
				// time.
				if (timeTap == 0) {
					timeTap = System.currentTimeMillis();
				}
				isDragging = true;
				if (!isUpdated) {
					frameClickListener.onFrameClick(this);

				}
				break;
			case MotionEvent.ACTION_UP:
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				// Example: with timeTap at 1000 and an UP at 1400, 400 <= 500, so tapCount rises;
				// a second such UP reaches 2 and resets the count. In both branches timeTap
				// becomes the current time, so the window is measured from the last release.
				if (System.currentTimeMillis() - timeTap <= timeDoubleTapInterval) {
					tapCount++;
					if (tapCount >= 2) {
						tapCount = 0;
						timeTap = 0;
					}
					timeTap = System.currentTimeMillis();
				} else {
					tapCount = 1;
					timeTap = System.currentTimeMillis();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isDragging && isUpdated) {
					// Example: last point (100,100) and a move to (112,95) shift the image by
					// (12,-5); storing the new point makes each move relative to the one before.
					int dx = (int) (event.getX() - lastX);
					int dy = (int) (event.getY() - lastY);
					dragImage(dx, dy);
					lastX = (int) event.getX();
					lastY = (int) event.getY();
				}
				// Any movement breaks a tap sequence.
				tapCount = 0;
				break;
			}
		}
	}

	@Override
	public void OnScale(ScaleGestureDetector detector) {
		// Clearing isDragging stops ACTION_MOVE from panning until the next ACTION_DOWN sets it
		// again; the detector's scale replaces the stored factor on both axes.
		isDragging = false;
		scaleImage(detector.getScale(), detector.getScale());
		tapCount = 0;
	}

	@Override
	public void OnRotation(RotationDetector rotationDetector) {
		// Same rule as OnScale: the rotation turns off panning and sets an absolute angle.
		isDragging = false;
		rotateImage(rotationDetector.getAngle());
		tapCount = 0;
	}

	public Rect getRectDest() {
		return rectDest;
	}

	public void setRectDest(Rect rectDest) {
		this.rectDest = rectDest;
	}

	public Rect getRectSource() {
		return rectSource;
	}

	public void setRectSource(Rect rectSource) {
		this.rectSource = rectSource;
	}

	public float getFrameRotation() {
		return frameRotation;
	}

	public void setFrameRotation(float frameRotation) {
		this.frameRotation = frameRotation;
	}

}
