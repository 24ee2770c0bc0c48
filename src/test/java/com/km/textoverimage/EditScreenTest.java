/*
 * Tests the text-over-image editor under Robolectric on a red 200x100 JPEG passed by path: the
 * picture is fitted into the drawing view, the brush is on at start, the draw tool sets brush size
 * and colour, text can be added, moved, pinched, turned and deleted, and saving writes a cropped
 * JPEG only after an edit. Results are checked by rendering the drawing view and taking the
 * bounding box of pixels near a colour. start, fitted and pick are public and usable from other
 * test classes.
 */
package com.km.textoverimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.km.nightframes.R;
import com.km.nightframes.StageActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

	/** EditScreen as StageActivity starts it, on a red 200x100 JPEG. */
	public static EditScreen start() throws Exception {
		Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		// The picture goes in the app cache dir, named current.jpg like the stage's scratch copy.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "current.jpg");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EditScreen.class);
		EditScreen s = Robolectric.buildActivity(EditScreen.class, i.putExtra("imagefilepath", f.getPath())).setup().get();
		// Idling lets the editor finish loading the picture before tests read pixels.
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	/** The fitted picture's place in the view. */
	public static Rect fitted(View d) {
		// The scale is the smaller of the two fits; for a 480x700 view, k = min(2.4, 7) = 2.4,
		// giving 480x240 at (0, 230).
		float k = Math.min(d.getWidth() / 200f, d.getHeight() / 100f);
		int w = Math.round(200 * k), h = Math.round(100 * k), x = (d.getWidth() - w) / 2, y = (d.getHeight() - h) / 2;
		return new Rect(x, y, x + w, y + h);
	}

	/** Bounds of the drawn pixels near the colour. */
	static Rect box(View v, int c) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// Starts as an empty box; if no pixel matches, right stays -1, which the text test uses to
		// show nothing is left.
		int[] r = { 9999, 9999, -1, -1 };
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++) {
				int p = b.getPixel(x, y);
				// Matches pixels that are fully opaque and whose summed channel difference is
				// under 60, tolerating JPEG and antialiasing shifts.
				if (Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c))
						+ Math.abs(Color.blue(p) - Color.blue(c)) < 60 && Color.alpha(p) == 255) {
					// Right and bottom are one past the last match, as Rect expects.
					r = new int[] { Math.min(r[0], x), Math.min(r[1], y), Math.max(r[2], x + 1), Math.max(r[3], y + 1) };
				}
			}
		return new Rect(r[0], r[1], r[2], r[3]);
	}

	static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			// Pointer ids follow the index, so the second finger has id 1.
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Every event takes the current clock, so down and up share a time unless the looper is
		// advanced between them.
		long t = SystemClock.uptimeMillis();
		// Trailing arguments: no meta or button state, unit precision, and zero device, edge
		// flags, source and flags.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void drag(View v, float x1, float y1, float x2, float y2) {
		touch(v, MotionEvent.ACTION_DOWN, x1, y1);
		touch(v, MotionEvent.ACTION_MOVE, x2, y2);
		touch(v, MotionEvent.ACTION_UP, x2, y2);
	}

	static AlertDialog longPress(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		// Advancing the clock one second between down and up passes the long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(v, MotionEvent.ACTION_UP, x, y);
		// Null when no alert has been shown, as the text test checks.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Sets the colour picker that the swatch opens to hue, saturation and value, and OKs it. */
	public static void pick(View swatch, int... hsv) {
		swatch.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's child views 1 to 3 are taken as the hue, saturation and value seek bars.
		for (int i = 0; i < 3; i++)
			((SeekBar) ((ViewGroup) shadowOf(picker).getView()).getChildAt(i + 1)).setProgress(hsv[i]);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsPictureFittedWithBrushOn() throws Exception {
		EditScreen s = start();
		View d = s.findViewById(R.id.drawView);
		// At start the picture fills the fitted rect exactly, with nothing red outside it.
		assertEquals(fitted(d), box(d, Color.RED));
		// The draw tool label is green, so the brush is active without being chosen.
		assertEquals(s.getResources().getColor(R.color.green), ((TextView) s.findViewById(R.id.tv_drawonimage)).getCurrentTextColor());
		drag(d, 100, 100, 200, 100);
		// A default white stroke: the box runs 5 px past both ends and 5 px to each side, a 10 px
		// brush.
		assertEquals(new Rect(95, 95, 205, 105), box(d, Color.WHITE));
	}

	@Test
	public void drawToolSetsBrushSizeAndColour() throws Exception {
		EditScreen s = start();
		View d = s.findViewById(R.id.drawView);
		s.findViewById(R.id.tv_drawonimage).performClick();
		Dialog tools = ShadowDialog.getLatestDialog();
		((SeekBar) tools.findViewById(R.id.seekbar_brushsize)).setProgress(40);
		pick(tools.findViewById(R.id.rectview_currentcolor), 240, 100, 100);
		drag(d, 100, 100, 200, 100);
		// Brush size 40 gives a 40 px stroke, 20 px beyond both ends and each side; the picked hue
		// 240 at full saturation and value is matched as Color.BLUE.
		assertEquals(new Rect(80, 80, 220, 120), box(d, Color.BLUE));
	}

	@Test
	public void addsMovesScalesTurnsAndRemovesText() throws Exception {
		EditScreen s = start();
		View d = s.findViewById(R.id.drawView);
		s.findViewById(R.id.tv_addtext).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		EditText name = add.findViewById(R.id.editTextEnterName);
		name.setText("");
		add.findViewById(R.id.buttonDone).performClick();
		// An empty name is refused with a toast and the dialog stays open.
		assertEquals("Please Add Name. ", ShadowToast.getTextOfLatestToast());
		name.setText("WWWW");
		add.findViewById(R.id.buttonDone).performClick();
		assertFalse(add.isShowing());
		// Sans Mono at 20 px, white, centred on the view
		Paint p = new Paint();
		// The text is expected in this asset font at 20 px, white and centred.
		p.setTypeface(Typeface.createFromAsset(s.getAssets(), "fonts/DejaVuSansMono.ttf"));
		p.setTextSize(20);
		Rect text = box(d, Color.WHITE);
		int cx = d.getWidth() / 2, cy = d.getHeight() / 2;
		assertEquals(p.measureText("WWWW"), text.width(), 2);
		assertEquals(cx, text.centerX(), 2);
		assertEquals(cy, text.centerY(), 3);

		drag(d, cx, cy, cx + 60, cy);
		// After dragging the text 60 px right, a long press at its old place hits nothing, so no
		// dialog opens.
		assertNull(longPress(d, cx, cy));
		touch(d, MotionEvent.ACTION_DOWN, cx + 50, cy);
		// The finger pair starts 20 px apart horizontally about cx + 60, then moves to 80 px apart
		// vertically about the same point: a fourfold scale and a 90 degree turn.
		touch(d, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, cx + 50, cy, cx + 70, cy);
		touch(d, MotionEvent.ACTION_MOVE, cx + 60, cy - 40, cx + 60, cy + 40);
		touch(d, MotionEvent.ACTION_POINTER_UP | 1 << 8, cx + 60, cy - 40, cx + 60, cy + 40);
		touch(d, MotionEvent.ACTION_UP, cx + 60, cy - 40);
		// four times as big and upright, so a point 80 px above the centre holds it
		longPress(d, cx + 60, cy - 80).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the long-press dialog deletes the text, leaving no white pixels.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, box(d, Color.WHITE).right);
	}

	@Test
	public void savesToCameraFolderOnceModified() throws Exception {
		ShadowContentResolver.registerProviderInternal("media", null);
		EditScreen s = start();
		View d = s.findViewById(R.id.drawView);
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		// Saving an untouched picture only toasts.
		s.findViewById(R.id.tv_save).performClick();
		assertEquals("Draw over the Photo or Add Text before trying to Save", ShadowToast.getTextOfLatestToast());
		Rect pic = fitted(d);
		// A short stroke inside the picture counts as an edit.
		drag(d, pic.centerX(), pic.centerY(), pic.centerX() + 20, pic.centerY());
		// a file where the scratch folder goes makes the write fail
		File scratch = new File(camera.getParentFile(), "nightframes");
		scratch.createNewFile();
		s.findViewById(R.id.tv_save).performClick();
		StageActivityTest.waitFor("Error saving photo. Please check space availability.");
		// The progress dialog is closed after the failed write.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		scratch.delete();
		s.findViewById(R.id.tv_save).performClick();
		StageActivityTest.waitFor("Photo Saved to Gallery");
		// DCIM/Camera exists, so the saved file lands there.
		File saved = camera.listFiles()[0];
		assertTrue(saved.getName().endsWith(".jpg"));
		Bitmap out = BitmapFactory.decodeFile(saved.getPath());
		// cropped to the picture: nothing was drawn outside it
		assertEquals(pic.width(), out.getWidth());
		assertEquals(pic.height(), out.getHeight());
		// The JPEG must also be recorded in the media store with its path and type.
		ContentValues row = shadowOf(s.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(saved.getPath(), row.getAsString("_data"));
		assertEquals("image/jpeg", row.getAsString("mime_type"));
	}
}
