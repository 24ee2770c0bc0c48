/*
 * Starts one of two pickers for a result and turns each answer into a local file path. Gallery
 * answers are resolved at once through StageActivity.getPath. Facebook answers carry a photo URL,
 * which is downloaded into the cache folder on a background thread first. Both routes end in
 * returnPath, which sets the result and closes the screen.
 */
package com.km.nightframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.km.nightframes.social.facebook.AlbumListScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Lets the user pick a photo from the gallery or from a Facebook album, and returns RESULT_OK
 * with the photo's file path in the "path" extra. Back returns nothing.
 */
public class PhotoSelectorScreen extends Activity {

	/**
	 * The request codes tell onActivityResult which picker answered, so they only need to differ
	 * from each other.
	 */
	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_FACEBOOK = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_selector);
	}

	public void onGallery(View view) {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
	}

	public void onFacebook(View view) {
		startActivityForResult(new Intent(this, AlbumListScreen.class),
				REQUEST_FACEBOOK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that sends no data URI, leaves this screen open with no
		// result set.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		if (requestCode == REQUEST_GALLERY) {
			returnPath(StageActivity.getPath(this, data.getData()));
		} else if (requestCode == REQUEST_FACEBOOK) {
			// On the Facebook route the data URI holds the photo's web URL, which is passed on as
			// text.
			download(data.getData().toString());
		}
	}

	/**
	 * Fetches the Facebook photo's URL into the cache folder off the main thread, then returns
	 * that file.
	 */
	private void download(final String url) {
		new Thread(new Runnable() {
			public void run() {
				// Every download uses the same cache file name, so a later pick overwrites the
				// earlier photo.
				final File file = new File(getCacheDir(), "facebook_photo.jpg");
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url)
							.openConnection();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					connection.disconnect();
					// returnPath sets the activity's result and finishes it, so the call is posted
					// back to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							returnPath(file.getPath());
						}
					});
				} catch (Exception e) {
					// On failure only a log line is written, and the screen stays open with no
					// result.
					Log.v(StageActivity.TAG, "Error downloading photo", e);
				}
			}
		}).start();
	}

	private void returnPath(String path) {
		setResult(RESULT_OK, new Intent().putExtra("path", path));
		finish();
	}
}
