/*
 * Saves a view's rendered content as a PNG, cropped to its non-transparent pixels, in an app-named
 * folder on external storage. onPreExecute shows a blocking progress dialog and snapshots the view
 * on the UI thread. doInBackground crops and writes the snapshot. onPostExecute toasts the result
 * and notifies the context, which must implement OnImageSavedListener. The context, view and
 * snapshot are static fields, so all instances share them.
 */
package com.km.textoverimage.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.km.nightframes.R;
import com.km.textoverimage.beans.DrawConstants;
import com.km.textoverimage.beans.OnImageSavedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class SaveTask extends AsyncTask<Void, Void, Void> {
	private static Context mContext;
	private ProgressDialog mProgressDialog;
	private OnImageSavedListener mImageSavedListener;
	private static View mView;
	private static Bitmap mViewBitmap;
	/**
	 * Written by doInBackground on the background thread and read in onPostExecute.
	 */
	private boolean isSaved;

	public SaveTask(Context mContext, View mView) {
		this.mContext = mContext;
		this.mView = mView;
		mImageSavedListener = (OnImageSavedListener) mContext;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("Saving your creation");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// The drawing cache must be enabled before getDrawingCache can return the rendered view.
		// It is copied and released here, on the UI thread; saveImage works on the copy.
		mView.setDrawingCacheEnabled(true);
		mViewBitmap = mView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
		mView.setDrawingCacheEnabled(false);
		mView.destroyDrawingCache();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		isSaved = saveImage();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mProgressDialog.dismiss();

		// The listener is notified whether or not the save succeeded; only the toast differs.
		if (isSaved) {
			mImageSavedListener.onImageSaved();
			Toast.makeText(mContext, "Saving Success", Toast.LENGTH_SHORT).show();
		} else {
			mImageSavedListener.onImageSaved();
			Toast.makeText(mContext, "Saving Failed", Toast.LENGTH_SHORT).show();
		}

		super.onPostExecute(result);
	}

	public static boolean saveImage() {

		Bitmap bmp = cropTransparentArea(mViewBitmap);

		File sdCard = Environment.getExternalStorageDirectory();
		// The directory is the external storage root plus the app_name string, created with mkdirs
		// if absent.
		File mFile = new File(sdCard, "/" + mContext.getString(R.string.app_name) + "/");

		String photoFileName = mContext.getString(R.string.app_name) + "_"
				+ Calendar.getInstance().getTimeInMillis();
		boolean isSuccess = false;
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		mFile = new File(mFile, photoFileName + "."
				+ DrawConstants.FILE_EXTENSION);
		// Any exception while opening or writing the file gives false; try-with-resources closes
		// the stream either way.
		try (FileOutputStream ostream = new FileOutputStream(mFile)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, ostream);
			ostream.flush();
			ostream.close();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}

		// bmp is either a cropped copy or the snapshot itself, and it is recycled in both cases.
		if (bmp != null) {
			bmp.recycle();
		}
		return isSuccess;
	}

	/**
	 * Returns the smallest rectangle holding every pixel whose ARGB value is not exactly 0. For
	 * example, a 100x80 bitmap with such pixels only in columns 10..19 and rows 5..9 gives x=10,
	 * y=5, width=10, height=5. If every pixel is 0, minWidth stays 100 and maxWidth stays 0, so
	 * width is -99 and the bitmap is returned unchanged.
	 */
	private static Bitmap cropTransparentArea(Bitmap bitmapImage) {

		int maxWidth, minWidth;
		int maxHeight, minHeight;

		maxHeight = maxWidth = 0;
		minWidth = bitmapImage.getWidth();
		minHeight = bitmapImage.getHeight();

		for (int widthIndex = 0; widthIndex < bitmapImage.getWidth(); widthIndex++) {
			for (int heightIndex = 0; heightIndex < bitmapImage.getHeight(); heightIndex++) {
				int widthHeightPixelValue = bitmapImage.getPixel(widthIndex,
						heightIndex);
				if (widthHeightPixelValue != 0) {
					if (minHeight > heightIndex)
						minHeight = heightIndex;
					if (maxHeight < heightIndex)
						maxHeight = heightIndex;
					if (minWidth > widthIndex)
						minWidth = widthIndex;
					if (maxWidth < widthIndex)
						maxWidth = widthIndex;
				}
			}
		}

		int x = minWidth;
		int y = minHeight;
		// Bounds are inclusive, so the last non-transparent column and row are kept
		int width = maxWidth - minWidth + 1;
		int height = maxHeight - minHeight + 1;

		if (width > 0 && height > 0) {
			return Bitmap.createBitmap(bitmapImage, x, y, width, height);
		}

		return bitmapImage;

	}
}
