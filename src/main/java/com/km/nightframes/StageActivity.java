/*
 * Hosts the editing stage: a StageView is sized once its layout is measured, then loaded with the
 * frame index passed in the intent. Tapping a frame slot opens PhotoSelectorScreen. The returned
 * path is decoded off the UI thread, downscaled to the screen size, turned upright by EXIF and
 * placed on the slot remembered in frameObjectSelected. A double tap offers removal, which resets
 * the slot to the add-photo drawable. The done button toggles an animated save panel. From that
 * panel the composed bitmap is either written to the gallery on a worker thread, or written to
 * DCIM/nightframes/current.jpg and handed to EditScreen.
 */
package com.km.nightframes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.nightframes.framework.FrameObject;
import com.km.nightframes.framework.OnFrameClickListener;
import com.km.nightframes.framework.StageView;
import com.km.nightframes.listener.ImageDeleteListener;
import com.km.nightframes.listener.ImageSaveListener;
import com.km.textoverimage.EditScreen;
import com.km.textoverimage.beans.DrawConstants;
import com.km.textoverimage.utils.DialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StageActivity extends Activity implements ImageSaveListener,
		OnFrameClickListener, ImageDeleteListener {

	/**
	 * Panel toggled by the done button and by onSave; both toggles test only VISIBLE and
	 * INVISIBLE, so a GONE state would leave it unchanged.
	 */
	private LinearLayout saveoptions;
	private StageView stageView;
	protected static final String TAG = "KM";
	private TextView mTextViewSave;
	/**
	 * Display size in pixels, filled by updateScreenDimensions in onCreate and used as the bounds
	 * for downscaling picked photos.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Slot last tapped or double-tapped; later photo results and removals apply to it.
	 */
	private FrameObject frameObjectSelected;
	/**
	 * Request code matched in onActivityResult for results from PhotoSelectorScreen.
	 */
	private static final int REQUEST_PHOTO_SELECTION = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage_screen);

		updateScreenDimensions();

		saveoptions = (LinearLayout) findViewById(R.id.saveoptions);
		stageView = (StageView) findViewById(R.id.mycustomview);

		ViewTreeObserver vto = stageView.getViewTreeObserver();
		// StageView has no size until it is laid out, so sizing and loading wait for the first
		// global layout; the listener removes itself, so the frame loads only once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				stageView.setSize(stageView.getMeasuredWidth(),
						stageView.getMeasuredHeight());

				stageView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				int index = getIntent().getIntExtra(
						Constants.EXTRA_FRAME_INDEX, 0);
				stageView.onLoadView(index, StageActivity.this);
			}
		});

		mTextViewSave = (TextView) findViewById(R.id.txtView_done);
		mTextViewSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The panel opens only once isReadyTosave reports content on the stage; otherwise
				// a toast asks for an image.
				if (stageView.isReadyTosave()) {

					if (saveoptions.getVisibility() == View.VISIBLE) {
						saveoptions
								.startAnimation(AnimationUtils.loadAnimation(
										getApplicationContext(),
										R.anim.top_to_bottom_anim));
						saveoptions.setVisibility(View.INVISIBLE);
					} else if (saveoptions.getVisibility() == View.INVISIBLE) {
						saveoptions.setVisibility(View.VISIBLE);
						saveoptions
								.startAnimation(AnimationUtils.loadAnimation(
										getApplicationContext(),
										R.anim.bottom_to_up_anim));
					}
				} else {
					Toast.makeText(StageActivity.this,
							getString(R.string.msg_add_image_for_save),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		
		// Shows the AdMob ad only if AdMobManager already reports it ready; nothing waits for it.
		if(AdMobManager.isReady()){
			AdMobManager.show();
		}
		
		
		Tracker t = ((ApplicationController)getApplication()).getTracker();
		t.setScreenName("StageActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	private void updateScreenDimensions() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
	}

	/**
	 * Hides the options and renders the view, then writes on a worker thread. The image is written
	 * to DCIM/nightframes/current.jpg, moved into the camera folder as "edited_" plus the current
	 * milliseconds and ".jpg", and registered with MediaStore as a JPEG.
	 */
	public void saveToGallery(View view) {
		saveoptions.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.top_to_bottom_anim));
		saveoptions.setVisibility(View.INVISIBLE);

		// This dialog is dismissed on both the success path and the failure path of the worker
		// below.
		final ProgressDialog dialog = ProgressDialog.show(this, "",
				"Saving Photo to Gallery ..", true);
		dialog.show();
		// The view is captured here, on the UI thread; only the file work runs on the worker.
		final Bitmap bmp = stageView.getBitmap();
		// Directory setup, the JPEG write, the move and the MediaStore insert all run on this
		// thread; toasts go back through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					File sdCard = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File dir = new File(sdCard, "/nightframes");

					// The .nomedia marker is created only when the folder is first made, which
					// keeps the working copy out of media scans.
					if (!dir.exists()) {
						dir.mkdirs();

						File nomedia = new File(dir, ".nomedia");
						try {
							nomedia.createNewFile();
						} catch (IOException e) {
							Log.v(TAG, "error creating no media file", e);
						}

					}

					File file = new File(dir, "current.jpg");
					// Quality 100; try-with-resources closes the stream before the file is renamed
					// below.
					try (FileOutputStream fOut = new FileOutputStream(file)) {
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					}

					Log.v(TAG,
							"Saved bitmap: " + file.exists() + ", Path="
									+ file.getPath());

					sdCard = getCameraDirectory();
					Log.v(TAG, "Camera Folder: " + sdCard);
					// The name is "edited_" followed by the millisecond count, so each save gets a
					// new file.
					File gallery = new File(sdCard, "edited_"
							+ System.currentTimeMillis() + ".jpg");
					// renameTo moves current.jpg, so after a successful save the working copy is
					// gone; the result is only logged.
					Log.v(TAG, "Moving to Gallery: " + file.renameTo(gallery));

					// Registers the moved file's path with MediaStore as a JPEG so the gallery can
					// list it; DATE_TAKEN takes the file's modification time.
					ContentValues image = new ContentValues();
					image.put(MediaStore.Images.Media.DATA, gallery.getPath());
					image.put(MediaStore.Images.Media.DATE_TAKEN, gallery.lastModified());
					image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

					getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

					getContentResolver().notifyChange(
							Uri.parse("file://" + gallery.getPath()), null);

					dialog.dismiss();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(StageActivity.this,
									"Photo Saved to Gallery", Toast.LENGTH_SHORT)
									.show();

						}
					});

				} catch (Exception e) {
					// Any failure closes the dialog and tells the user.
					Log.v(TAG, "Error saving to Gallery", e);
					dialog.dismiss();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(StageActivity.this,
									"Error saving photo. Please check space availability.",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns DCIM/Camera when it exists as a directory. Otherwise it returns the DCIM subfolder
	 * with the most entries: with Screenshots at 5 and 100ANDRO at 12, it picks 100ANDRO. Ties
	 * keep the first folder listed because the count must be strictly larger. If no subfolder has
	 * any entry, it falls back to the public Pictures directory.
	 */
	public File getCameraDirectory() {
		File pictureFileDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		File cameraDir = new File(pictureFileDir, "Camera");
		if (cameraDir.exists() && cameraDir.isDirectory()) {
		} else {
			File[] dirs = pictureFileDir.listFiles();
			File tmpDir = null;
			int max_files = 0;
			for (File CurFile : dirs) {
				if (CurFile.isDirectory()
						&& CurFile.listFiles().length > max_files) {
					max_files = CurFile.listFiles().length;
					tmpDir = CurFile;
				}
			}
			if (tmpDir != null) {
				cameraDir = tmpDir;
			} else {
				cameraDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			}
		}
		return cameraDir;
	}

	/**
	 * Writes current.jpg synchronously on the UI thread, then opens EditScreen on that path and
	 * finishes. Only a failure to write the file stops this, with a toast.
	 */
	public void addText(View view) {
		saveoptions.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.top_to_bottom_anim));
		saveoptions.setVisibility(View.INVISIBLE);
		Bitmap bmp = stageView.getBitmap();

		File sdCard = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File dir = new File(sdCard, "/nightframes");

		// Same directory and .nomedia setup as saveToGallery, except that a failure to create the
		// marker is silently ignored.
		if (!dir.exists()) {
			dir.mkdirs();

			File nomedia = new File(dir, ".nomedia");
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
			}

		}

		File file = new File(dir, "current.jpg");

		try (FileOutputStream fOut = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (IOException e) {
			Toast.makeText(this,
					"Error saving photo. Please check space availability.",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// EditScreen gets the file path, and finish removes this activity, so back does not return
		// to the stage.
		Intent editIntent = new Intent(this, EditScreen.class);
		editIntent.putExtra(DrawConstants.EXTRA_FILE_PATH, file.getPath());
		startActivity(editIntent);
		finish();
	}

	public void onSelectFrames(View view) {

	}

	/**
	 * Same panel toggle as the done button, without the isReadyTosave check.
	 */
	public void onSave(View view) {
		if (saveoptions.getVisibility() == View.VISIBLE) {
			saveoptions.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_to_bottom_anim));
			saveoptions.setVisibility(View.INVISIBLE);
		} else if (saveoptions.getVisibility() == View.INVISIBLE) {
			saveoptions.setVisibility(View.VISIBLE);
			saveoptions.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottom_to_up_anim));
		}
	}

	/**
	 * A single tap remembers the slot and opens the photo picker; the chosen picture arrives
	 * through onActivityResult.
	 */
	@Override
	public void onFrameClick(FrameObject frameObject) {
		this.frameObjectSelected = frameObject;
		showPhotoSelectDialog();
	}

	/**
	 * A double tap remembers the slot and shows the removal dialog, passing this activity, which
	 * implements ImageDeleteListener.
	 */
	@Override
	public void onFrameDoubleClick(FrameObject frameObject) {
		this.frameObjectSelected = frameObject;
		DialogUtils.pictureRemoveDialog(StageActivity.this,StageActivity.this);
	}

	@Override
	public void onFrameLongClickListener(FrameObject frameObject) {

	}

	

	private void setBitmapOnSelectedFrame(Bitmap bitmap) {
		
		// A null decode result is ignored and the slot keeps its current image.
		if(bitmap==null){
			return;
		}
		
		
		
		// If no slot has been remembered, the bitmap is dropped without a hint.
		if (frameObjectSelected != null) {
			
			Toast.makeText(this, getString(R.string.msg_double_tab_to_change), Toast.LENGTH_SHORT).show();
			
			
			// Passes true here, while onImageRemove passes false for the placeholder; invalidate
			// redraws the stage.
			frameObjectSelected.setBitmapImage(bitmap, true);
			stageView.invalidate();
		}
	}

	private void showPhotoSelectDialog() {

		Intent intent = new Intent(this, PhotoSelectorScreen.class);
		startActivityForResult(intent, REQUEST_PHOTO_SELECTION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PHOTO_SELECTION:
			// Only an OK result with a non-null "path" extra loads a picture; cancels and missing
			// paths do nothing.
			if (resultCode == RESULT_OK && data != null) {
				String resultPath = data.getStringExtra("path");
				if (resultPath != null) {
					// Decoding runs in doInBackground; the dialog cannot be cancelled and is
					// dismissed in onPostExecute before the bitmap is applied.
					new AsyncTask<String, Integer, Bitmap>() {
						private ProgressDialog pdDialog;

						@Override
						protected void onPreExecute() {
							pdDialog = new ProgressDialog(StageActivity.this);
							pdDialog.setMessage("loading picture in frame");
							pdDialog.setCancelable(false);
							pdDialog.show();

						}

						@Override
						protected Bitmap doInBackground(String... params) {
							return getBitmapFromPath(StageActivity.this, screenWidth,
									screenHeight, params[0]);

						}

						@Override
						protected void onPostExecute(Bitmap result) {
							pdDialog.dismiss();
							if (result != null) {
								setBitmapOnSelectedFrame(result);
							}
						}
					}.execute(resultPath);
				
				}

			}
			break;
		}

	}

	/**
	 * Decodes twice: first a bounds-only pass to read the size, then a subsampled pass, and
	 * finally a rotation by EXIF. If the EXIF block cannot be read, orientation stays 0 and the
	 * bounds are not swapped.
	 */
	public static Bitmap getBitmapFromPath(Context mContext, int maxWidth,
			int maxHeight, String mImageFilePath) {
		Bitmap bitmap = null;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mImageFilePath, options);

		int orientation = 0;
		try {
			orientation = new ExifInterface(mImageFilePath)
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);

		} catch (IOException ignored) {

		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, maxWidth,
				maxHeight, orientation);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(mImageFilePath, options);

		// The rotated bitmap replaces the decoded one, which rotateImage recycles whenever it
		// rotates.
		bitmap = rotateImage(bitmap, mImageFilePath);

		return bitmap;

	}

	/**
	 * Rotates by 90, 180 or 270 degrees for the matching EXIF tags; any other tag, or any
	 * exception, returns the input bitmap. When it does rotate, the input is recycled, so callers
	 * must keep only the returned bitmap.
	 */
	public static Bitmap rotateImage(Bitmap myImage, String path) {

		Bitmap rotateImage = myImage;
		try {
			// Rotate according to the EXIF orientation
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			Matrix matrix = new Matrix();
			float rotationAngle = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotationAngle = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotationAngle = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotationAngle = 270;
			}

			if (rotationAngle != 0) {
				matrix.postRotate(rotationAngle);
				rotateImage = Bitmap.createBitmap(myImage, 0, 0,
						myImage.getWidth(), myImage.getHeight(), matrix, true);
				myImage.recycle();
			}

		} catch (Exception e) {

		}
		return rotateImage;
	}

	/**
	 * Rounds the ratio for each side, takes the smaller one, then snaps it down to 16, 8, 4 or 2;
	 * values of 2 or less pass through. For 90 and 270 degree tags the bounds are swapped, because
	 * the image is stored sideways. Example: a 4000 by 3000 image into 1080 by 1920 with a normal
	 * tag gives round(3000/1920)=2 and round(4000/1080)=4, so min 2 and result 2. A ratio of 6
	 * would become 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight, int orientation) {
		// Raw height and width of image
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;

		// For portrait mode, width / height is reversed, so swap the values!
		int newRequiredWidth = reqWidth;
		int newRequiredHeight = reqHeight;
		boolean isImageSwapped = false;
		if ((orientation == ExifInterface.ORIENTATION_ROTATE_90)
				|| (orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
			isImageSwapped = true;
			newRequiredWidth = reqHeight;
			newRequiredHeight = reqWidth;
		}

		// An image within both bounds keeps a sample size of 1.
		if (height > newRequiredHeight || width > newRequiredWidth) {
			if (isImageSwapped) {
				int heightRatio = Math.round((float) height
						/ (float) newRequiredHeight);
				int widthRatio = Math.round((float) width
						/ (float) newRequiredWidth);
				inSampleSize = Math.min(heightRatio, widthRatio);
			} else {
				final int heightRatio = Math.round((float) height
						/ (float) reqHeight);
				final int widthRatio = Math.round((float) width
						/ (float) reqWidth);
				inSampleSize = Math.min(heightRatio, widthRatio);
			}
		}
		if (inSampleSize > 16) {
			return 16;
		} else if (inSampleSize > 8) {
			return 8;
		} else if (inSampleSize > 4) {
			return 4;
		} else if (inSampleSize > 2) {
			return 2;
		} else{
			return inSampleSize;
		}
	}

	/**
	 * Simpler decoder: halves the image when either side exceeds the display, or decodes at full
	 * size otherwise; a missing file returns null.
	 */
	private Bitmap getBitmapFromPath(String imageFilePath) {
		Bitmap bitmap = null;
		try {
			Point dimension = getDisplaySize(this);

			InputStream is = new FileInputStream(imageFilePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);

			BitmapFactory.Options newImageOptions = new BitmapFactory.Options();
			if (options.outHeight > dimension.y
					|| options.outWidth > dimension.x) {
				newImageOptions.inSampleSize = 2;
			}
			// The first stream was consumed by the bounds pass, so a fresh stream is opened for
			// the real decode.
			bitmap = BitmapFactory.decodeStream(
					new FileInputStream(imageFilePath), null, newImageOptions);
		} catch (FileNotFoundException e) {

		}
		return bitmap;

	}

	private Point getDisplaySize(Context context) {
		Point myPoint = new Point();
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		w.getDefaultDisplay().getMetrics(outMetrics);
		myPoint.x = outMetrics.widthPixels;
		myPoint.y = outMetrics.heightPixels;
		return myPoint;
	}

	/**
	 * Queries the DATA column for the URI and returns that value from the first row; the finally
	 * block closes the cursor even when a step throws.
	 */
	public static String getPath(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			Log.e("P", "" + cursor.getString(column_index));
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Opens EditScreen with the saved path and finishes this screen, the same hand-off that
	 * addText makes.
	 */
	@Override
	public void onImageSaved(String path) {

		Intent editIntent = new Intent(this, EditScreen.class);
		editIntent.putExtra(DrawConstants.EXTRA_FILE_PATH, path);
		startActivity(editIntent);
		finish();

	}

	@Override
	public void onImageSaveFailed(Exception e) {
		 
		
	}

	/**
	 * Resets the remembered slot to the add-photo drawable, passing false, then redraws the stage.
	 */
	@Override
	public void onImageRemove() {
		
		frameObjectSelected.setBitmapImage(BitmapFactory.decodeResource(getResources(), R.drawable.btn_addphoto_normal),false);
		stageView.invalidate();
		
	}

}
