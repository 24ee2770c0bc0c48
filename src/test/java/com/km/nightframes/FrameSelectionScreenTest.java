/*
 * Drives the frame picker screen under Robolectric: paging through its six frames with the arrow
 * buttons and direct page changes, handing the shown frame index to StageActivity, and the back
 * key's end-wall behaviour. One helper builds the activity through its lifecycle and drains the
 * main looper. Another reads the analytics hits the application's tracker has recorded, so tests
 * can check the ad timing hit and screen views. The screen-view test opens frame picker, stage and
 * text editor in one application and expects their view hits in that order.
 */
package com.km.nightframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dexati.adclient.AdMobManager;
import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.km.textoverimage.EditScreen;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectionScreenTest {

	/**
	 * Idling the main looper after setup runs work the activity posts, such as the ad-server
	 * callback whose timing hit the ad test reads.
	 */
	private FrameSelectionScreen start() {
		FrameSelectionScreen a = Robolectric.buildActivity(FrameSelectionScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * The application is cast to ApplicationController; its tracker's sent list holds each hit as
	 * a field map, in the order sent, as the screen-view test relies on.
	 */
	private List<Map<String, String>> hits(Activity a) {
		return ((ApplicationController) a.getApplication()).getTracker().sent;
	}

	/**
	 * Checks the pager page together with both arrows' visibility, since each page move must
	 * update the arrows.
	 */
	private void assertArrows(Activity a, int page, int prev, int next) {
		assertEquals(page, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(prev, a.findViewById(R.id.imgView_prev).getVisibility());
		assertEquals(next, a.findViewById(R.id.imgView_next).getVisibility());
	}

	@Test
	public void pagesThroughSixFramesWithArrowsAndSwipes() {
		FrameSelectionScreen a = start();
		assertTrue(ImageLoader.getInstance().isInited());
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(6, pager.getAdapter().getCount());
		ImageView page = (ImageView) pager.getChildAt(0);
		assertEquals(R.drawable.frame1, shadowOf(page.getDrawable()).getCreatedFromResId());
		View prev = a.findViewById(R.id.imgView_prev), next = a.findViewById(R.id.imgView_next);
		// On the first page only the next arrow shows.
		assertArrows(a, 0, View.INVISIBLE, View.VISIBLE);
		next.performClick();
		assertArrows(a, 1, View.VISIBLE, View.VISIBLE);
		pager.setCurrentItem(5);
		assertArrows(a, 5, View.VISIBLE, View.INVISIBLE);
		// On the last page a next click leaves the pager at 5 rather than wrapping or running past
		// the end.
		next.performClick();
		assertArrows(a, 5, View.VISIBLE, View.INVISIBLE);
		prev.performClick();
		assertArrows(a, 4, View.VISIBLE, View.VISIBLE);
		// Setting the item directly must also refresh the arrows, so prev is hidden again before
		// the click that then does nothing.
		pager.setCurrentItem(0);
		prev.performClick();
		assertArrows(a, 0, View.INVISIBLE, View.VISIBLE);
	}

	@Test
	public void doneOpensStageWithShownFrameIndex() {
		FrameSelectionScreen a = start();
		// Two next clicks move to page 2, which must arrive as the frame index extra.
		a.findViewById(R.id.imgView_next).performClick();
		a.findViewById(R.id.imgView_next).performClick();
		a.findViewById(R.id.txtView_done).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(StageActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra(Constants.EXTRA_FRAME_INDEX, -1));
	}

	@Test
	public void adCallbackSendsTimingAndBackOpensEndWallOnlyWithEndAd() {
		FrameSelectionScreen a = start();
		// The ad callback's timing hit is the latest one sent during start; its value is an
		// elapsed time, so it must parse as a non-negative long.
		Map<String, String> timing = hits(a).get(hits(a).size() - 1);
		assertEquals("timing", timing.get("hitType"));
		assertEquals("Dexati", timing.get("category"));
		assertEquals("DexatiServer", timing.get("variable"));
		assertTrue(Long.parseLong(timing.get("value")) >= 0);
		assertFalse(ShadowLog.getLogsForTag("AdMobManager").isEmpty());
		assertTrue(AdMobManager.isReady());

		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(shadowOf(a).getNextStartedActivity());
		// endAd is a static flag, so finally resets it and later tests see the default.
		try {
			Dexati.endAd = true;
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} finally {
			Dexati.endAd = false;
		}
		assertEquals(EndWall.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With the end ad the screen also finishes itself after starting EndWall.
		assertTrue(a.isFinishing());
	}

	@Test
	public void trackedScreensSendTheirScreenViews() throws Exception {
		// EditScreen needs a real image file to open; a 48x80 JPEG written to a temp file serves.
		File photo = File.createTempFile("photo", ".jpg");
		Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG,
				90, new FileOutputStream(photo));
		FrameSelectionScreen a = start();
		a.findViewById(R.id.txtView_done).performClick();
		// StageActivity is built from the exact intent done started, so it gets the frame index
		// extra.
		Robolectric.buildActivity(StageActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		Robolectric.buildActivity(EditScreen.class, new Intent(a, EditScreen.class)
				.putExtra("imagefilepath", photo.getPath())).setup();
		StringBuilder views = new StringBuilder();
		for (Map<String, String> hit : hits(a)) {
			if ("appview".equals(hit.get("hitType"))) {
				views.append(hit.get("screenName")).append(' ');
			}
		}
		// Each tracked screen sends one appview hit as it is set up, in launch order; the trailing
		// space comes from the join loop.
		assertEquals("FrameSelectionScreen StageActivity EditScreen ", views.toString());
	}
}
