/*
 * An activity that shows a picture, named by a path from its intent, in a DrawView where the user
 * can paint or place text, then saves the result to the gallery. The bottom buttons switch
 * DrawView between text and drawing mode and swap which button is highlighted. Text settings are
 * read from PreferenceUtil when text is added and reset when the activity is destroyed. Draw
 * colour and brush size come back through the DrawToolListener callbacks and are kept in fields,
 * so the next tool dialog opens with them. Saving captures the view on the UI thread, then a
 * background thread trims transparent borders, writes a JPEG, moves it into a camera folder and
 * registers it with MediaStore.
 */
package com.km.textoverimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.nightframes.ApplicationController;
import com.km.nightframes.R;
import com.km.textoverimage.beans.DialogActionListener;
import com.km.textoverimage.beans.DrawConstants;
import com.km.textoverimage.beans.DrawToolListener;
import com.km.textoverimage.beans.OnImageSavedListener;
import com.km.textoverimage.beans.TextCallbacks;
import com.km.textoverimage.utils.AddTextDialog;
import com.km.textoverimage.utils.CustomTouch;
import com.km.textoverimage.utils.DialogUtils;
import com.km.textoverimage.utils.DrawToolDialog;
import com.km.textoverimage.utils.PreferenceUtil;
import com.km.textoverimage.utils.TextObject;
import com.km.textoverimage.views.DrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditScreen extends Activity implements TextCallbacks, DialogActionListener, OnImageSavedListener,
        View.OnClickListener, DrawToolListener {

    private TextView tvAddtext, tvDrawOnImage, tvSave;
    private DrawView drawView;
    /**
     * Path from the starting intent; when it is null or empty no picture is loaded.
     */
    private String filepath;
    /**
     * Current brush colour, white until onColorChanged reports another; each new DrawToolDialog is
     * opened with it.
     */
    private int mDrawColor = Color.WHITE;
    /**
     * Stays 0 until onBrushSizeChanged reports a size; passed to each new DrawToolDialog.
     */
    protected int brushSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_screen);
        filepath = getIntent().getStringExtra(DrawConstants.EXTRA_FILE_PATH);
        initViews();

        // When no ad is ready nothing is shown and the screen opens normally.
        if (AdMobManager.isReady()) {
            // CALL WHEN YOU WANT TO SHOW AD- HERE
            AdMobManager.show();
        }

        Tracker t = ((ApplicationController) getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("EditScreen");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private void initViews() {
        drawView = (DrawView) findViewById(R.id.drawView);
        tvAddtext = (TextView) findViewById(R.id.tv_addtext);
        tvDrawOnImage = (TextView) findViewById(R.id.tv_drawonimage);
        // The brush button starts highlighted; onClick later moves the green highlight between the
        // text and brush buttons.
        tvDrawOnImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_brush_selected, 0, 0);
        tvDrawOnImage.setTextColor(getResources().getColor(R.color.green));
        tvSave = (TextView) findViewById(R.id.tv_save);

        tvAddtext.setOnClickListener(this);
        tvDrawOnImage.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // Only recolours the save label while pressed; returning false leaves the event
        // unconsumed, so the click still reaches onClick.
        tvSave.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        tvSave.setTextColor(getResources().getColor(R.color.green));
                        break;
                    case MotionEvent.ACTION_UP:
                        tvSave.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
                return false;
            }
        });

        // Action codes -1 and 12348 are ignored; 12345 treats img as a TextObject and opens a
        // confirmation dialog with the same code, reporting back to this activity.
        drawView.setOnLongClickListener(new DrawView.ClickListener() {

            @Override
            public void onClickListener(Object img, CustomTouch.PointInfo touchPoint, int action) {
                switch (action) {
                    case -1:
                        break;
                    case 12348:
                        break;
                    case 12345:
                        // edit request on a text object
                        DialogUtils.showConfirmationDialog(EditScreen.this, 12345,
                                (TextObject) img, EditScreen.this);
                        break;
                }
            }
        });

        ViewTreeObserver vto = drawView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes setPicture run once, on the first layout pass,
                // rather than on every later layout.
                drawView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (!TextUtils.isEmpty(filepath)) {
                    drawView.setPicture(filepath);
                }
            }
        });
    }

    /**
     * Called back when a text object is deleted, so the view stops drawing it.
     */
    @Override
    public void onTextRemoved(TextObject textObject) {
        drawView.removeText(textObject);
    }

    @Override
    public void onTextAdded() {
        int textcolor = PreferenceUtil.getFontColor(this);
        // The size is stored as a string, so a non-numeric value throws NumberFormatException
        // here.
        float fontSize = Float.parseFloat(PreferenceUtil.getFontSize(this));
        // Scaled by screen density, then truncated: "20" at density 2.0 gives 40, "15" at density
        // 1.5 gives 22.5 and then 22.
        fontSize = (int) (fontSize * getResources().getDisplayMetrics().density);
        String text = PreferenceUtil.getName(getApplicationContext());
        TextObject textObject = new TextObject(text, PreferenceUtil.getFontFacePath(this),
                (int) fontSize, textcolor, null, getResources(), this);
        textObject.setText(true);

        // The text object is handed to init before loadImages places it at the box centre.
        drawView.init(textObject);
        // A 100x50 box centred on the view centre: in a 1080x1920 view it spans (490,935)-(590,985),
        // centred at (540,960).
        int width = drawView.getWidth() / 2;
        int height = drawView.getHeight() / 2;
        RectF rect = new RectF(width - 50, height - 25, width + 50, height + 25);
        drawView.loadImages(this, rect.centerX(), rect.centerY(), rect);
    }

    @Override
    public void onImageSaved() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addtext:
                // Opening the text dialog also puts the view into text mode and highlights the
                // text button.
                new AddTextDialog(this);
                drawView.setTextMode(true);
                tvAddtext.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_addtext_selected, 0, 0);
                tvDrawOnImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_brush_normal, 0, 0);
                tvAddtext.setTextColor(getResources().getColor(R.color.green));
                tvDrawOnImage.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.tv_drawonimage:
                drawView.setTextMode(false);
                tvAddtext.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_addtext_normal, 0, 0);
                tvDrawOnImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_brush_selected, 0, 0);
                tvAddtext.setTextColor(getResources().getColor(R.color.white));
                tvDrawOnImage.setTextColor(getResources().getColor(R.color.green));

                // If the tool dialog cannot be built, the error is only printed and draw mode
                // stays selected.
                try {
                    DrawToolDialog drawToolDialog = new DrawToolDialog(this, brushSize, mDrawColor);
                    drawToolDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_save:
                // Saving is refused with a message until something has been drawn or added.
                if (drawView.isImageModified()) {
                    saveToGallery();
                } else {
                    Toast.makeText(this, "Draw over the Photo or Add Text before trying to Save", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void saveToGallery() {

        // The dialog is indeterminate and stays up until the background thread dismisses it on
        // success or failure.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Saving Photo to Gallery ..", true);
        dialog.show();

        // create bitmap screen capture, copied on the UI thread before the cache is released
        drawView.setDrawingCacheEnabled(true);
        final Bitmap capture = drawView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        drawView.setDrawingCacheEnabled(false);

        // Cropping and file writes run off the UI thread; a failure closes the dialog with a
        // message.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Trims fully transparent borders so the saved JPEG holds only the visible
                    // area.
                    Bitmap bmp = cropTransparentArea(capture);

                    File temp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File nf = new File(temp, "nightframes");

                    // The .nomedia marker is made only when the folder is first created, so the
                    // media scanner skips the scratch file kept there; failing to create it is
                    // ignored.
                    if (!nf.exists()) {
                        nf.mkdirs();
                        File nomedia = new File(nf, ".nomedia");
                        try {
                            nomedia.createNewFile();
                        } catch (IOException e) {
                        }
                    }

                    // A fixed scratch name is overwritten on every save; quality 100, and
                    // try-with-resources closes the stream even if compress throws.
                    File imageFile = new File(nf, "current.jpg");
                    try (FileOutputStream fout = new FileOutputStream(imageFile)) {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    }

                    temp = getCameraDirectory();
                    // The millisecond timestamp keeps names distinct between saves.
                    File to = new File(temp, "edited_" + System.currentTimeMillis() + ".jpg");
                    // Moves the scratch file into the camera folder under its timestamped name.
                    imageFile.renameTo(to);

                    // Registers the moved file with MediaStore so the gallery lists it; DATE_TAKEN
                    // is its modification time in milliseconds.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, to.getPath());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, to.lastModified());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    getContentResolver().notifyChange(Uri.parse("file://" + to.getPath()), null);

                    dialog.dismiss();

                    // Toasts are posted back to the UI thread because this code runs on the worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(EditScreen.this, "Photo Saved to Gallery", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(EditScreen.this, "Error saving photo. Please check space availability.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Scans every pixel with getPixel and keeps the bounding box of all pixels that are not
     * Color.TRANSPARENT (0). A pixel with zero alpha but non-zero colour bits therefore counts as
     * visible. With visible pixels only at (10,20) and (30,40), the crop starts at (10,20) and is
     * 21x21.
     */
    private static Bitmap cropTransparentArea(Bitmap bitmap) {

        // Minimums start at the full size and maximums at 0, so the first visible pixel sets all
        // four bounds.
        int minX = bitmap.getWidth(), maxX = 0, minY = bitmap.getHeight(), maxY = 0;

        // Going from left to right, from upper to bottom
        for (int i = 0; i < bitmap.getWidth(); i++)
            for (int k = 0; k < bitmap.getHeight(); k++) {
                int color = bitmap.getPixel(i, k);
                if (color != Color.TRANSPARENT) {
                    if (minY > k) {
                        minY = k;
                    }
                    if (maxY < k) {
                        maxY = k;
                    }
                    if (minX > i) {
                        minX = i;
                    }
                    if (maxX < i) {
                        maxX = i;
                    }
                }
            }

        // Bounds are inclusive, so the last visible column and row are kept.
        int width = maxX - minX + 1;
        // With no visible pixel the bounds stay at their start values and width becomes 1 minus
        // the bitmap width, which is 0 or negative.
        int height = maxY - minY + 1;

        // With no visible pixel the bitmap is returned uncropped.
        if (width > 0 && height > 0) {
            // Trimming, and creating the new image
            return Bitmap.createBitmap(bitmap, minX, minY, width, height);
        }
        return bitmap;
    }


    /**
     * Returns DCIM/Camera when it exists as a directory. Otherwise it picks the DCIM subfolder
     * whose listFiles holds the most entries, counting files and folders alike. On a tie the first
     * one found wins. If no subfolder has any entries it falls back to Pictures. Example:
     * subfolders A with 3 entries and B with 5 give B.
     */
    public File getCameraDirectory() {
        File temp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File camera = new File(temp, "Camera");
        if (!camera.exists() || !camera.isDirectory()) {
            // fall back to the DCIM subfolder holding the most files
            int count = 0;
            File bigDir = null;
            File files[] = temp.listFiles();
            for (File CurFile : files) {
                if (CurFile.isDirectory()) {
                    int fileCount = CurFile.listFiles().length;
                    // Strictly greater, so a folder with 0 entries is never chosen and bigDir
                    // stays null.
                    if (fileCount > count) {
                        count = fileCount;
                        bigDir = CurFile;
                    }
                }
            }
            if (bigDir != null) {
                return bigDir;
            }
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        return camera;
    }


    /**
     * VISIBLE becomes GONE and returns false, and GONE becomes VISIBLE and returns true. INVISIBLE
     * is left unchanged and returns false.
     */
    public boolean toggleVisibility(View view) {
        boolean status = false;
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            status = true;
        }
        return status;
    }


    @Override
    protected void onDestroy() {
        // reset the text defaults
        PreferenceUtil.setName(this, "Acme");
        // Resets the name and colour that onTextAdded reads, so a later session starts from these
        // defaults rather than the last text used.
        PreferenceUtil.setFontColor(this, Color.WHITE);
        PreferenceUtil.setFontFaceSpinnerPosition(this, 0);
        PreferenceUtil.setFontSizeSpinnerPosition(this, 0);
        super.onDestroy();
    }

    @Override
    public void onColorChanged(int color) {
        // Kept in the field so the next DrawToolDialog opens with this colour, and applied to the
        // view at once.
        mDrawColor = color;
        drawView.setDrawColor(mDrawColor);
    }

    @Override
    public void onBrushSizeChanged(int brushSize) {
        // Kept so the next DrawToolDialog opens with this size, and applied to the view at once.
        this.brushSize = brushSize;
        drawView.setBrushSize(brushSize);
    }
}
