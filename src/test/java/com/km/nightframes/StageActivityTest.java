/*
 * Exercises the photo-frame stage under Robolectric by opening it from the frame picker, tapping
 * cells in frame-base coordinates and reading the drawn view back pixel by pixel. Helpers map the
 * 480x800 frame base to view pixels, inject multi-pointer touches on a clock that advances 50 ms
 * per event, and write green JPEGs tagged with an EXIF orientation so a drawn photo is easy to
 * tell from frame and placeholder. Tests cover filling cells through the photo selector, dragging,
 * pinch-rotating and removing photos, the save and add-text flows, SaveTask's crop, bitmap
 * sampling and the choice of camera folder.
 */
package com.km.nightframes;

import static android.os.Environment.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.*;
import android.view.MotionEvent;
import android.view.View;
import com.km.nightframes.framework.SaveTask;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StageActivityTest {
	/**
	 * Colour a cell is drawn in while it has no photo; tests compare exact pixels against it.
	 */
	static final int ADD = 0xFF2A6FD6;
	StageActivity a;
	/**
	 * The stage's custom drawing view, target of every touch and pixel read.
	 */
	View v;
	/**
	 * Event clock for touch; each event moves it 50 ms on, so a down, up, down, up sequence spans
	 * 200 ms.
	 */
	long t = SystemClock.uptimeMillis();

	void open(int page) {
		FrameSelectionScreen f = Robolectric.setupActivity(FrameSelectionScreen.class);
		// onNext with null advances the picker one frame per call, as the next arrow does.
		for (int i = 0; i < page; i++) f.onNext(null);
		f.findViewById(R.id.txtView_done).performClick();
		// visible() attaches the window so the custom view is laid out and has a size before x, y
		// and px use it.
		a = Robolectric.buildActivity(StageActivity.class, shadowOf(f).getNextStartedActivity()).setup().visible().get();
		idle();
		v = a.findViewById(R.id.mycustomview);
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	// 480x800 frame base -> view
	float x(float bx) { return bx * v.getWidth() / 480; }
	/**
	 * For example, on a view 240 wide, base x 229 maps to 114.5.
	 */
	float y(float by) { return by * v.getHeight() / 800; }

	int px(float x, float y) {
		// Renders the whole view into a fresh bitmap on each call, so the pixel reflects the
		// current state; coordinates are truncated to ints.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel((int) x, (int) y);
	}

	boolean photoAt(float x, float y) {
		int c = px(x, y);
		// Test photos are pure green, so high green with low red marks photo pixels even after
		// JPEG compression.
		return Color.green(c) > 200 && Color.red(c) < 60;
	}

	void touch(int action, float... xy) {
		// Coordinates come as x,y pairs; pointer ids 0 and 1 are offered and the pointer count n
		// decides how many are used.
		int n = xy.length / 2;
		PointerCoords[] pc = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			(pc[i] = new PointerCoords()).x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		t += 50;
		// Down and event time are both t; the trailing arguments give no meta state, unit
		// precision, and zero device, edge flags, source and flags.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, new int[] { 0, 1 }, pc, 0, 1, 1, 0, 0, 0, 0));
	}

	static String photo(int w, int h, int orientation) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		File f = File.createTempFile("img", ".jpg");
		try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 100, o); }
		ExifInterface e = new ExifInterface(f.getPath());
		// In EXIF, orientation 1 means no turn and 6 a quarter turn clockwise, which the decode
		// test uses to check rotation.
		e.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
		e.saveAttributes();
		return f.getPath();
	}

	public static void waitFor(String toast) throws Exception {
		// Polls for up to about ten seconds, idling the main looper between sleeps so results
		// posted from background work, and their toasts, get delivered.
		for (int i = 0; i < 1000 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) { Thread.sleep(10); idle(); }
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	// taps an empty cell; path comes back as the selector's result
	Intent fill(float bx, float by, String path) throws Exception {
		// A down and up on an empty cell starts the photo selector for a result.
		touch(ACTION_DOWN, x(bx), y(by));
		touch(ACTION_UP, x(bx), y(by));
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		if (path != null) {
			// -1 is RESULT_OK; the path extra carries the chosen file, and the toast shows the
			// photo has been placed.
			shadowOf(a).receiveResult(pick, -1, new Intent().putExtra("path", path));
			waitFor(a.getString(R.string.msg_double_tab_to_change));
		}
		return pick;
	}

	@Test
	public void frameShowsOverCellsWithPlaceholders() {
		open(0);
		// Both points are cell centres of frame 0, e.g. (52+406)/2 = 229 and (45+385)/2 = 215 from
		// its first rect, so empty cells show the placeholder colour.
		assertEquals(ADD, px(x(229), y(215)));
		assertEquals(ADD, px(x(309), y(539)));
		// A corner far from any cell is covered by the opaque frame.
		assertEquals(255, Color.alpha(px(x(10), y(10))));
	}

	@Test
	public void galleryPhotoFillsTappedCellBackLeavesIt() throws Exception {
		open(0);
		Intent pick = fill(309, 539, null);
		assertEquals(PhotoSelectorScreen.class.getName(), pick.getComponent().getClassName());
		// Result code 0 is a cancel, which must leave the cell empty.
		shadowOf(a).receiveResult(pick, 0, null);
		assertEquals(ADD, px(x(309), y(539)));

		PhotoSelectorScreen s = Robolectric.buildActivity(PhotoSelectorScreen.class, pick).setup().get();
		s.findViewById(R.id.btn_gallery).performClick();
		Intent gallery = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		final String path = photo(40, 20, 1);
		Uri uri = Uri.parse("content://gallery/7");
		// The cursor answers any column with the photo's path, so the selector can turn the
		// content URI into a file.
		shadowOf(s.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndexOrThrow(String c) { return 0; }
			public String getString(int i) { return path; }
			public void close() {}
		});
		shadowOf(s).receiveResult(gallery, -1, new Intent().setData(uri));
		// The selector's own result is forwarded to the stage as the system would.
		shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		waitFor(a.getString(R.string.msg_double_tab_to_change));
		assertTrue(photoAt(x(309), y(539)));
		// Only the tapped cell gets the photo; the other keeps its placeholder.
		assertEquals(ADD, px(x(229), y(215)));
	}

	@Test
	public void oneFingerDragsTwoFingersScaleAndRotate() throws Exception {
		open(0);
		float cx = x(229), cy = y(215);
		fill(229, 215, photo(60, 20, 1));
		touch(ACTION_DOWN, cx, cy);
		// A 30 px one-finger drag right moves the photo, so it now covers 50 px right of the old
		// centre but no longer 20 px left of it.
		touch(ACTION_MOVE, cx + 30, cy);
		touch(ACTION_UP, cx + 30, cy);
		assertTrue(photoAt(cx + 50, cy));
		assertFalse(photoAt(cx - 20, cy));
		cx += 30;
		// two fingers turn 45 degrees clockwise and spread twice as far
		touch(ACTION_DOWN, cx - 10, cy);
		// 0x105 and 0x106 are the pointer-down and pointer-up actions with pointer index 1 in the
		// high byte, i.e. for the second finger.
		touch(0x105, cx - 10, cy, cx + 10, cy);
		// The fingers go from 20 px apart horizontally to about 39.6 px apart on the down-right
		// diagonal: twice the spread and a 45 degree clockwise turn in screen coordinates.
		touch(ACTION_MOVE, cx - 14, cy - 14, cx + 14, cy + 14);
		touch(0x106, cx - 14, cy - 14, cx + 14, cy + 14);
		touch(ACTION_UP, cx - 14, cy - 14);
		// The wide photo now lies along that diagonal, so it covers down-right of the centre but
		// not up-right.
		assertTrue(photoAt(cx + 25, cy + 25));
		assertFalse(photoAt(cx + 25, cy - 25));
	}

	@Test
	public void doubleTapAsksAndRemovesPhoto() throws Exception {
		open(1);
		fill(260, 239, photo(60, 20, 1));
		// i % 2 alternates ACTION_DOWN (0) and ACTION_UP (1), giving two quick taps; the stage
		// answers with a confirmation dialog.
		for (int i = 0; i < 4; i++) touch(i % 2, x(260), y(239));
		// -1 is the positive button; confirming removes the photo and restores the placeholder.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		idle();
		assertEquals(ADD, px(x(260), y(239)));
	}

	@Test
	public void doneNeedsEveryCellThenSlidesOptionsInAndOut() throws Exception {
		open(0);
		View done = a.findViewById(R.id.txtView_done), options = a.findViewById(R.id.saveoptions);
		fill(229, 215, photo(60, 20, 1));
		// With one of frame 0's two cells empty, done only toasts and the options stay hidden.
		done.performClick();
		assertEquals(a.getString(R.string.msg_add_image_for_save), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, options.getVisibility());
		fill(309, 539, photo(60, 20, 1));
		done.performClick();
		assertEquals(View.VISIBLE, options.getVisibility());
		// A second done slides the options back out.
		done.performClick();
		assertEquals(View.INVISIBLE, options.getVisibility());
	}

	@Test
	public void saveWritesJpegToCameraFolderAndMediaStore() throws Exception {
		// Robolectric's media provider refuses _data inserts; without it the resolver records them
		ShadowContentResolver.registerProviderInternal("media", null);
		File camera = new File(getExternalStoragePublicDirectory(DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		// One fill suffices below because this frame needs only that cell for done to show the
		// save options.
		open(1);
		fill(260, 239, photo(60, 20, 1));
		// a file where the scratch folder goes makes the write fail
		File scratch = new File(getExternalStoragePublicDirectory(DIRECTORY_DCIM), "nightframes");
		scratch.createNewFile();
		a.findViewById(R.id.txtView_done).performClick();
		a.findViewById(R.id.btn_save).performClick();
		waitFor("Error saving photo. Please check space availability.");
		// After the failure the progress dialog must be closed, not left on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		scratch.delete();
		a.findViewById(R.id.txtView_done).performClick();
		a.findViewById(R.id.btn_save).performClick();
		waitFor("Photo Saved to Gallery");
		// The saved file goes to DCIM/Camera because that folder exists, the first choice of
		// getCameraDirectory.
		File saved = camera.listFiles()[0];
		assertTrue(saved.getName().endsWith(".jpg"));
		BitmapFactory.Options o = new BitmapFactory.Options();
		BitmapFactory.decodeFile(saved.getPath(), o);
		assertEquals("image/jpeg", o.outMimeType);
		// The file must also be registered with the media store, its path and type as the row's
		// _data and mime_type.
		ContentValues row = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(saved.getPath(), row.getAsString("_data"));
		assertEquals("image/jpeg", row.getAsString("mime_type"));
	}

	@Test
	public void addTextOpensEditScreenOnCurrentJpeg() throws Exception {
		open(1);
		fill(260, 239, photo(60, 20, 1));
		a.findViewById(R.id.txtView_done).performClick();
		a.findViewById(R.id.btn_addtext).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("com.km.textoverimage.EditScreen", edit.getComponent().getClassName());
		String path = edit.getStringExtra("imagefilepath");
		// The editor works on a scratch copy in DCIM/nightframes, rendered at the stage view's
		// height.
		assertTrue(path.endsWith("DCIM/nightframes/current.jpg"));
		assertEquals(v.getHeight(), BitmapFactory.decodeFile(path).getHeight());
	}

	@Test
	public void saveTaskCropsSavesPngAndStageOpensEditor() throws Exception {
		open(1);
		Bitmap b = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		// Default paint is opaque black on an otherwise transparent bitmap, so the drawn area is
		// the 10x6 block at (5, 4).
		new Canvas(b).drawRect(5, 4, 15, 10, new Paint());
		new SaveTask(a, b).execute();
		Intent edit = null;
		// SaveTask runs in the background; polling for up to about three seconds lets it finish
		// and post the editor start.
		for (int i = 0; i < 300 && edit == null; i++) { Thread.sleep(10); idle(); edit = shadowOf(a).getNextStartedActivity(); }
		String path = edit.getStringExtra("imagefilepath");
		assertTrue(path, path.contains("/Night Frames/") && path.endsWith(".png"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		// The saved PNG is cropped to the drawn block's 10x6 bounds.
		assertEquals(10, saved.getWidth());
		assertEquals(6, saved.getHeight());
	}

	@Test
	public void decodeSamplesAndTurnsByExif() throws Exception {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 8000;
		o.outHeight = 2000;
		// For an 8000x2000 source and a 400x1000 request the expected factor is 2; the
		// quarter-turn tag raises it to 4, and a 40x40 request gives 16.
		assertEquals(2, StageActivity.calculateInSampleSize(o, 400, 1000, 1));
		assertEquals(4, StageActivity.calculateInSampleSize(o, 400, 1000, 6));
		assertEquals(16, StageActivity.calculateInSampleSize(o, 40, 40, 1));
		// A 400x200 photo tagged with a quarter turn stands as 200x400, and comes back scaled to
		// exactly 100x200.
		Bitmap b = StageActivity.getBitmapFromPath(null, 100, 200, photo(400, 200, 6));
		assertEquals(100, b.getWidth());
		assertEquals(200, b.getHeight());
	}

	@Test
	public void cameraFolderIsCameraElseFullestElsePictures() {
		// Only constructed, not set up: getCameraDirectory needs no lifecycle.
		StageActivity s = Robolectric.buildActivity(StageActivity.class).get();
		File dcim = getExternalStoragePublicDirectory(DIRECTORY_DCIM);
		new File(dcim, "Empty").mkdirs();
		// With DCIM holding only an empty folder, Pictures is chosen.
		assertEquals(getExternalStoragePublicDirectory(DIRECTORY_PICTURES), s.getCameraDirectory());
		new File(dcim, "A/1").mkdirs();
		new File(dcim, "B/1").mkdirs();
		new File(dcim, "B/2").mkdirs();
		// Without Camera, the DCIM folder with the most entries wins: B has two subfolders, A one.
		assertEquals(new File(dcim, "B"), s.getCameraDirectory());
		new File(dcim, "Camera").mkdirs();
		// A Camera folder takes precedence over fuller ones.
		assertEquals(new File(dcim, "Camera"), s.getCameraDirectory());
	}
}
