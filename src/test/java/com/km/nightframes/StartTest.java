/*
 * Finds the launcher activity the package manager reports, starts it through its lifecycle, lays
 * its window out at 480x800 and draws it to target/screenshot.png, then checks that the launcher
 * is the frame picker.
 */
package com.km.nightframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start: the launcher activity that the manifest names, laid out and drawn to
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsLauncherAndWritesScreenshot() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		// The class named by the launch intent is loaded by reflection, so whatever the manifest
		// names is the one started.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();

		View root = activity.getWindow().getDecorView();
		// Exact 480x800 measure specs give a fixed screenshot size, independent of the emulated
		// display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));

		// The path is relative to the working directory, and the target folder must already exist
		// for the stream to open.
		File file = new File("target", "screenshot.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot of " + cls.getSimpleName() + ": " + file.getAbsolutePath());
		// The assertion comes last, so the screenshot is written even if the launcher differs.
		assertEquals(FrameSelectionScreen.class, cls);
	}
}
