/*
 * Runs the Facebook album and photo screens against a local HTTP server that answers the
 * Graph-style paths they request with paged JSON whose next links point back at the same server.
 * Before each test the server starts on a free loopback port and the facebook.graph.url system
 * property is set to it, so screens built afterwards send their requests there. The tests scroll
 * the grids to the end to pull further pages, walk a chosen photo back up through the selector
 * into a downloaded file, and check that a last or failing page ends paging and hides the loading
 * footer or dialog.
 */
package com.km.nightframes.social.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.km.nightframes.PhotoSelectorScreen;
import com.km.nightframes.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Facebook albums through the Graph API stand-in, served by a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAlbumsTest {

	private HttpServer server;
	private String base;
	/**
	 * PNG bytes of a 4x4 red bitmap, served for every photo URL and compared with the downloaded
	 * file.
	 */
	private byte[] png;
	/**
	 * Paths of all requests, written on the server's thread and read by the test thread, hence a
	 * copy-on-write list.
	 */
	private final List<String> hits = new CopyOnWriteArrayList<String>();
	/**
	 * When set, every request fails with status 500; volatile so the server thread sees the
	 * change.
	 */
	private volatile boolean broken;

	@Before
	public void startServer() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFF0000);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		png = bytes.toByteArray();
		// Port 0 lets the system pick a free port, which base then carries.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("facebook.graph.url", base);
		server.createContext("/", x -> {
			String p = x.getRequestURI().getPath(), q = x.getRequestURI().getQuery();
			// A query containing "after" marks a request for a second page.
			boolean second = q != null && q.contains("after");
			hits.add(p);
			if (broken || p.startsWith("/bad/")) {
				// Length -1 sends no body, so the client gets an empty failed response.
				x.sendResponseHeaders(500, -1);
				x.close();
				return;
			}
			byte[] body;
			if (p.startsWith("/p/")) {
				body = png;
			} else if (p.equals("/me/albums")) {
				// Albums come as two pages: a1 with a next link, then a2 with none.
				body = page(second ? "{\"id\":\"a2\",\"name\":\"Two\"}" : "{\"id\":\"a1\",\"name\":\"One\"}",
						second ? null : "/me/albums?after=1");
			} else if (p.equals("/a1/photos")) {
				// Album a1 has ten photos, then two more on a second page, twelve in total.
				body = second ? photos(10, 12, null) : photos(0, 10, "/a1/photos?after=10");
			} else if (p.equals("/a3/photos")) {
				// Album a3's next link leads under /bad/, which fails.
				body = photos(0, 10, "/bad/photos?after=10");
			} else {
				// Any other path, such as a2's photos, gets a single last page of three photos.
				body = photos(20, 23, null);
			}
			x.sendResponseHeaders(200, body.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Photo i's source URL points at /p/i on this server; for example photos(10, 12, null) lists
	 * /p/10 and /p/11 with no paging.
	 */
	private byte[] photos(int from, int to, String next) {
		String items = "";
		for (int i = from; i < to; i++) {
			items += (i > from ? "," : "") + "{\"source\":\"" + base + "/p/" + i + "\"}";
		}
		return page(items, next);
	}

	private byte[] page(String items, String next) {
		// The paging object is left out when next is null, which is how the last page is marked.
		return ("{\"data\":[" + items + "]"
				+ (next == null ? "" : ",\"paging\":{\"next\":\"" + base + next + "\"}") + "}").getBytes();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Waits up to about five seconds, idling the main looper so results posted from background
		// requests are applied.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void picksPhotoOnSecondPageOfAlbumIntoFile() throws Exception {
		PhotoSelectorScreen selector = Robolectric.buildActivity(PhotoSelectorScreen.class).setup().get();
		selector.findViewById(R.id.btn_facebook).performClick();
		Intent toList = shadowOf(selector).getNextStartedActivity();
		AlbumListScreen list = Robolectric.buildActivity(AlbumListScreen.class, toList).setup().get();
		AlbumGridview albums = list.findViewById(R.id.gridview_albums);
		await(() -> albums.getAdapter() != null);
		// Reporting the last item as visible asks the grid for the next page.
		albums.onScroll(albums, 0, 1, 1);
		await(() -> albums.getAdapter().getCount() == 2);
		albums.performItemClick(null, 0, 0);

		Intent toImages = shadowOf(list).getNextStartedActivity();
		assertEquals("a1", toImages.getStringExtra("albumId"));
		AlbumImagesScreen images = Robolectric.buildActivity(AlbumImagesScreen.class, toImages).setup().get();
		ImagesGridView grid = images.findViewById(R.id.gridview_Images);
		await(() -> grid.getAdapter() != null);
		grid.onScroll(grid, 0, 10, 10);
		await(() -> grid.getAdapter().getCount() == 12);
		// Position 11 is the last photo of the second page.
		grid.performItemClick(null, 11, 11);
		assertEquals(Activity.RESULT_OK, shadowOf(images).getResultCode());
		assertEquals(base + "/p/11", shadowOf(images).getResultIntent().getDataString());

		// Results are passed back by hand, images to album list to selector, as the system would
		// deliver them.
		shadowOf(list).receiveResult(toImages, Activity.RESULT_OK, shadowOf(images).getResultIntent());
		assertTrue(list.isFinishing());
		shadowOf(selector).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The selector downloads the URL in the background before finishing, so the test waits for
		// that.
		await(selector::isFinishing);
		String path = shadowOf(selector).getResultIntent().getStringExtra("path");
		// The file's bytes must equal what the server sent for /p/11.
		assertArrayEquals(png, Files.readAllBytes(Paths.get(path)));
	}

	@Test
	public void lastPageStopsAskingAndHidesFooter() throws Exception {
		AlbumImagesScreen images = Robolectric.buildActivity(AlbumImagesScreen.class,
				new Intent().putExtra("albumId", "a2")).setup().get();
		ImagesGridView grid = images.findViewById(R.id.gridview_Images);
		await(() -> grid.getAdapter() != null);
		grid.onScroll(grid, 0, 3, 3);
		// A second scroll to the end must not ask again once the only page had no next link.
		grid.onScroll(grid, 0, 3, 3);
		// Sleeping gives any stray request time to reach the server before counting.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, images.findViewById(R.id.footerview).getVisibility());
		assertEquals(1, hits.stream().filter(p -> p.startsWith("/a2/")).count());
	}

	@Test
	public void failedPagesCloseTheirLoadingAndEndPaging() throws Exception {
		AlbumImagesScreen images = Robolectric.buildActivity(AlbumImagesScreen.class,
				new Intent().putExtra("albumId", "a3")).setup().get();
		ImagesGridView grid = images.findViewById(R.id.gridview_Images);
		View footer = images.findViewById(R.id.footerview);
		await(() -> grid.getAdapter() != null);
		grid.onScroll(grid, 0, 10, 10);
		// The failing second page must end paging and hide the footer without adding items.
		await(() -> hits.contains("/bad/photos") && footer.getVisibility() == View.GONE);
		assertEquals(10, grid.getAdapter().getCount());

		// From here every request fails, first an album's first page, whose loading dialog must
		// still close.
		broken = true;
		Robolectric.buildActivity(AlbumImagesScreen.class, new Intent().putExtra("albumId", "a1")).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		await(() -> !loading.isShowing());

		AlbumListScreen list = Robolectric.buildActivity(AlbumListScreen.class).setup().get();
		// A failing album list must hide its footer as well.
		await(() -> list.findViewById(R.id.footerview).getVisibility() == View.GONE);
	}
}
