/*
 * Builds a dialog with a brush-size seek bar and a colour swatch, and reports every change
 * straight to the hosting context, which must implement DrawToolListener. The constructor only
 * builds the dialog; show() displays it. Done just dismisses it, because each change has already
 * been delivered.
 */
package com.km.textoverimage.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.km.nightframes.R;
import com.km.textoverimage.beans.DrawConstants;
import com.km.textoverimage.beans.DrawToolListener;
import com.km.textoverimage.views.RectColorView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class DrawToolDialog {

	private Context mContext;
	private Dialog mDialog;
	private SeekBar seekbarBrush;
	private RectColorView currentColorView;
	private Button mBtnDone;
	private DrawToolListener drawToolListener;

	/**
	 * Throws a checked Exception when the context does not implement DrawToolListener, so the cast
	 * below cannot fail.
	 */
	public DrawToolDialog(Context context,int seekprogress, int color) throws Exception {
		this.mContext = context;
		if(!(context instanceof DrawToolListener)) {
			throw new Exception("Must implement DrawToolListener");
		}
		this.drawToolListener = (DrawToolListener) context;
		initDialog(seekprogress,color);
	}

	private void initDialog(int seekprogress,final int color) {
		mDialog = new Dialog(mContext);
		mDialog.setTitle("Draw Tools");
		mDialog.getWindow().setBackgroundDrawable(null);
		mDialog.setContentView(R.layout.layout_drawtools);
		mDialog.setCancelable(true);
		
		seekbarBrush = (SeekBar) mDialog.findViewById(R.id.seekbar_brushsize);
		this.seekbarBrush.setMax(DrawConstants.MAX_BRUSH_SIZE);
		// A progress of 0 is treated as unset and replaced by DEFAULT_BRUSH_SIZE (10); the seek
		// bar keeps any other value within 0..MAX_BRUSH_SIZE (50).
		if(seekprogress==0) {
			this.seekbarBrush.setProgress(DrawConstants.DEFAULT_BRUSH_SIZE);
		} else {
			this.seekbarBrush.setProgress(seekprogress);
		}
		
		// Attached after the initial setProgress, so the starting value is not reported; later
		// changes from the user or from code are.
		seekbarBrush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				drawToolListener.onBrushSizeChanged(progress);

			}
		});
		currentColorView = (RectColorView) mDialog.findViewById(R.id.rectview_currentcolor);
		currentColorView.setColor(color);
		currentColorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the colour given at construction, so the picker opens at that colour even
				// after an earlier OK picked another.
				openColorPickerDialog(color);

			}
		});

		mBtnDone = (Button) mDialog.findViewById(R.id.buttonDone);
		mBtnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();

			}
		});

	}

	public void openColorPickerDialog(int color) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this.mContext, color, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int newcolor) {
				currentColorView.setColor(newcolor);
				drawToolListener.onColorChanged(newcolor);

			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {

			}
		});
		dialog.show();
	}

	public void show() {
		mDialog.show();
	}

}
