/*
 * Robolectric tests drive the editor tools of a started EditScreen: SaveTask writing the drawing
 * as a PNG, AddTextDialog storing and restoring text choices through PreferenceUtil, and
 * DrawToolDialog picking its brush size. Each test starts a fresh screen with EditScreenTest.start
 * and reads the results back through the shadows of the toast, the dialog and the main looper.
 */
package com.km.textoverimage.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.*;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.km.nightframes.R;
import com.km.textoverimage.EditScreen;
import com.km.textoverimage.EditScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

	@Test
	public void saveTaskWritesCroppedPngUnderAppName() throws Exception {
		EditScreen s = EditScreenTest.start();
		View d = s.findViewById(R.id.drawView);
		SaveTask task = new SaveTask(s, d);
		// get blocks for up to ten seconds until the background work finishes, and idling the main
		// looper then runs the queued main-thread work, so the toast exists before it is checked.
		task.execute().get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saving Success", ShadowToast.getTextOfLatestToast());
		File[] files = new File(Environment.getExternalStorageDirectory(), "Night Frames").listFiles();
		assertTrue(files[0].getName().startsWith("Night Frames_") && files[0].getName().endsWith(".PNG"));
		Bitmap out = BitmapFactory.decodeFile(files[0].getPath());
		// The expected size is the picture's fitted rectangle inside the view, so the saved PNG
		// must be cropped to the image rather than the whole view.
		Rect pic = EditScreenTest.fitted(d);
		assertEquals(pic.width(), out.getWidth());
		assertEquals(pic.height(), out.getHeight());
	}

	@Test
	public void addTextDialogStoresChoicesAndReopensOnThem() throws Exception {
		EditScreen s = EditScreenTest.start();
		new AddTextDialog(s);
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.editTextEnterName)).setText("Hi");
		((Spinner) add.findViewById(R.id.spinnerFontSize)).setSelection(2);
		((Spinner) add.findViewById(R.id.spinnerFontFace)).setSelection(1);
		// Picking zero for all three channels makes the current colour the Color.BLACK that is
		// later read back.
		EditScreenTest.pick(add.findViewById(R.id.rectview_currentcolor), 0, 0, 0);
		add.findViewById(R.id.buttonDone).performClick();
		assertEquals("Hi", PreferenceUtil.getName(s));
		// Font size position 2 is expected to be stored as "30", and font face position 1 as the
		// DejaVu bold font path.
		assertEquals("30", PreferenceUtil.getFontSize(s));
		assertEquals("fonts/DejaVuSerifCondensed-Bold.ttf", PreferenceUtil.getFontFacePath(s));
		assertEquals(Color.BLACK, PreferenceUtil.getFontColor(s));
		new AddTextDialog(s);
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("Hi", ((EditText) again.findViewById(R.id.editTextEnterName)).getText().toString());
		assertEquals(2, ((Spinner) again.findViewById(R.id.spinnerFontSize)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) again.findViewById(R.id.spinnerFontFace)).getSelectedItemPosition());
	}

	@Test
	public void drawToolDialogFallsBackToDefaultSize() throws Exception {
		EditScreen s = EditScreenTest.start();
		// Each pair is the brush size passed in and the seek bar progress expected: 0 falls back
		// to 10, and 30 is kept as given.
		int[][] cases = { { 0, 10 }, { 30, 30 } };
		for (int[] c : cases) {
			new DrawToolDialog(s, c[0], Color.RED).show();
			assertEquals(c[1], ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_brushsize)).getProgress());
		}
		try {
			// The application context does not implement DrawToolListener, so the constructor must
			// throw. fail raises an AssertionError, which the Exception catch does not take.
			new DrawToolDialog(RuntimeEnvironment.getApplication(), 0, Color.RED);
			fail();
		} catch (Exception e) {
			assertEquals("Must implement DrawToolListener", e.getMessage());
		}
	}
}
