/*
 * Checks the frame layout rules without an activity: frame data, rectangle scaling, and
 * FrameHandler mapping each cell's rect from a 480x800 base into a destination rect, choosing the
 * cell under a touch and deciding readiness to save. Expected rects are the integer results of
 * that scaling, with fractions dropped.
 */
package com.km.nightframes.framework;

import static org.junit.Assert.*;

import android.graphics.*;
import android.view.MotionEvent;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

	@Test
	public void loadFramesGivesCellsPerFrame() {
		List<FrameInfo> f = FramesAndCordinateManager.loadFrames();
		assertEquals(6, f.size());
		assertEquals(Arrays.asList(new Rect(52, 45, 406, 385), new Rect(235, 456, 383, 622)), f.get(0).getRects());
		// One rotation per cell, zero for both cells of the first frame.
		assertEquals(Arrays.asList(0f, 0f), f.get(0).getRotations());
		assertEquals(Arrays.asList(new Rect(64, 52, 422, 392)), f.get(5).getRects());
	}

	@Test
	public void scaledRectFitsKeepsSmallerAndCentres() {
		Rect wide = new Rect(0, 0, 400, 200);
		// 400x200 fitted into 300x300 becomes 300x150, centred vertically at (300-150)/2 = 75.
		assertEquals(new Rect(0, 75, 300, 225), FrameUtility.getScaledRect(wide, 300, 300, true, true));
		assertEquals(new Rect(0, 75, 300, 225), FrameUtility.getScaledRect(wide, 300, 300, false, true));
		// With the last flag false the rect is stretched to fill the whole area instead of keeping
		// its proportion.
		assertEquals(new Rect(0, 0, 300, 300), FrameUtility.getScaledRect(wide, 300, 300, true, false));
		// A 100x50 rect that already fits keeps its size when the third flag is false, centred at
		// (300-100)/2 = 100 and (300-50)/2 = 125.
		assertEquals(new Rect(100, 125, 200, 175), FrameUtility.getScaledRect(new Rect(0, 0, 100, 50), 300, 300, false, true));
		// 100x200 into 300x300 scales by 1.5 to 150x300, placed at the origin rather than centred.
		assertEquals(new Rect(0, 0, 150, 300), FrameUtility.calculateDstRect(100, 200, 300, 300));
	}

	@Test
	public void handlerPicksCellAndIsReadyWhenAllFilled() {
		final List<FrameObject> clicked = new ArrayList<>();
		OnFrameClickListener l = new OnFrameClickListener() {
			public void onFrameClick(FrameObject o) { clicked.add(o); }
			public void onFrameLongClickListener(FrameObject o) {}
			public void onFrameDoubleClick(FrameObject o) {}
		};
		Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		Rect base = new Rect(0, 0, 480, 800), dest = new Rect(0, 0, 240, 400);
		FrameHandler h = new FrameHandler();
		// With no cells there is nothing to fill, so an empty handler counts as ready.
		assertTrue(h.isReadyToSave());
		FrameObject a = new FrameObject(b, 1, 1, 0, new Rect(52, 45, 406, 385), base, dest, l);
		FrameObject c = new FrameObject(b, 1, 1, 0, new Rect(235, 456, 383, 622), base, dest, l);
		h.addNewFrame(a);
		h.addNewFrame(c);
		// Mapping the 480x800 base onto a 240x400 dest halves each edge: 45/2 = 22.5 becomes 22
		// and 385/2 = 192.5 becomes 192.
		assertEquals(new Rect(26, 22, 203, 192), a.getRectDest());
		h.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 280, 0));
		// (150, 280) lies inside the second cell's halved rect (117 to 191, 228 to 311), while (5,
		// 5) is in no cell, so only the second cell is reported.
		h.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(Arrays.asList(c), clicked);
		a.setBitmapImage(b, true);
		// With one cell still empty the handler is not ready.
		assertFalse(h.isReadyToSave());
		c.setBitmapImage(b, true);
		assertTrue(h.isReadyToSave());
	}

	@Test
	public void cellsFollowAnOffsetDestEachWithItsOwnRect() {
		Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		FrameInfo f = FramesAndCordinateManager.loadFrames().get(0);
		Rect base = new Rect(0, 0, 480, 800);
		FrameHandler h = new FrameHandler();
		FrameObject a = new FrameObject(b, 1, 1, 0, f.getRects().get(0), base, new Rect(10, 20, 250, 420), null);
		FrameObject c = new FrameObject(b, 1, 1, 0, f.getRects().get(1), base, new Rect(10, 20, 250, 420), null);
		// The dest offset is added after halving: 52/2 + 10 = 36 and 45/2 + 20 = 42.5, truncated
		// to 42.
		assertEquals(new Rect(36, 42, 213, 212), a.getRectDest());
		h.addNewFrame(a);
		h.addNewFrame(c);
		// updateFrames remaps every cell to the new dest, each from its own base rect: 235/2 + 5 =
		// 122.5 gives 122 for the second cell.
		h.updateFrames(f, base, new Rect(5, 5, 245, 405));
		assertEquals(new Rect(31, 27, 208, 197), a.getRectDest());
		assertEquals(new Rect(122, 233, 196, 316), c.getRectDest());
	}
}
