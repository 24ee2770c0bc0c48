/*
 * Saves a board bitmap as a PNG in the background while a non-cancelable spinner shows, then shows
 * a toast with the result. The constructor stores the context and bitmap in static fields that
 * saveImage reads, so a later SaveTask replaces them for any earlier one. saveImage trims fully
 * zero pixels from the edges, writes the file and notifies the context if it is an
 * ImageSaveListener.
 */
package com.km.nightframes.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.km.nightframes.R;
import com.km.nightframes.listener.ImageSaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class SaveTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Recycled and nulled at the end of saveImage, so each bitmap can be saved once; calling
	 * saveImage again without a new SaveTask throws inside cropTransparentArea, outside the try
	 * block.
	 */
	private static Bitmap mViewBitmap;
	private static Context mContext;
	private ProgressDialog dialog;
	private boolean isSaved;

	public SaveTask(Context context, Bitmap viewBitmap) {
		mContext = context;
		mViewBitmap = viewBitmap;
		dialog = new ProgressDialog(mContext);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("Saving...");
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs off the main thread, so the ImageSaveListener callbacks made in saveImage arrive on
		// that background thread too.
		isSaved = saveImage();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		dialog.dismiss();
		if (isSaved)
			Toast.makeText(mContext, "Saved Successfully",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(mContext, "Saving Failed.", Toast.LENGTH_SHORT)
					.show();
		super.onPostExecute(result);
	}

	/**
	 * Save Bitmap Image to Sdcard.
	 * 
	 * @return success - true/false.
	 */
	public static boolean saveImage() {

		mViewBitmap = cropTransparentArea(mViewBitmap);

		boolean success = true;
		String appName = "Frame Board Framework";
		// Files go under the external storage root, then the app_name string, then this folder,
		// named with the current time in milliseconds.
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ mContext.getString(R.string.app_name) + "/" + appName + "/");
		String fileNameOnly = appName + "_"
				+ Calendar.getInstance().getTimeInMillis();
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File mFile = new File(dir, fileNameOnly + ".png");

		try (FileOutputStream out = new FileOutputStream(mFile)) {
			mViewBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

			if (mContext instanceof ImageSaveListener) {
				ImageSaveListener imageSaveListener = (ImageSaveListener) mContext;
				imageSaveListener.onImageSaved(mFile.getAbsolutePath());
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
			if (mContext instanceof ImageSaveListener) {
				ImageSaveListener imageSaveListener = (ImageSaveListener) mContext;
				imageSaveListener.onImageSaveFailed(e);
			}
		}

		if (mViewBitmap != null) {
			mViewBitmap.recycle();
			mViewBitmap = null;
		}
		return success;

	}



	/**
	 * remove the empty/transparent part of the image.
	 * 
	 * @param sourceBitmap
	 *            - source image.
	 * @return - croped bitmap.
	 */
	private static Bitmap cropTransparentArea(Bitmap sourceBitmap) {
		// Minimums start past the far edge and maximums at 0, so the first non-zero pixel sets
		// both.
		int minX = sourceBitmap.getWidth();
		int minY = sourceBitmap.getHeight();
		int maxX = 0;
		int maxY = 0;
		for (int i = 0; i < sourceBitmap.getWidth(); i++) {
			for (int j = 0; j < sourceBitmap.getHeight(); j++) {
				// A pixel counts as content when its ARGB int is non-zero, so only fully
				// transparent black is trimmed.
				int color = sourceBitmap.getPixel(i, j);
				// if pixel is not empty
				if (color != 0) {
					if (minY > j)
						minY = j;
					if (maxY < j)
						maxY = j;

					if (minX > i)
						minX = i;
					if (maxX < i)
						maxX = i;
				}
			}
		}

		// bounds are inclusive, so the last column/row is counted too
		int width = maxX - minX + 1;
		int height = maxY - minY + 1;

		Bitmap bitmap;
		// An all-zero bitmap leaves minX at the width and maxX at 0, so width is at most 0 and the
		// source is returned uncropped. Example: content only in columns 3 to 7 gives width 7-3+1
		// = 5.
		if (width > 0 && height > 0)
			bitmap = Bitmap.createBitmap(sourceBitmap, minX, minY, width, height);
		else
			bitmap = sourceBitmap;

		return bitmap;
	}

}
