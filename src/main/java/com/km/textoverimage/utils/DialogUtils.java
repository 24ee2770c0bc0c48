/*
 * Builds confirmation dialogs whose No button has no listener and only dismisses the dialog. The
 * Yes handlers pass the captured text object, or nothing, to the caller's listener.
 */
package com.km.textoverimage.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.km.nightframes.listener.ImageDeleteListener;
import com.km.textoverimage.beans.DialogActionListener;

/**
 * Yes/no dialogs; only Yes calls the listener.
 */
public class DialogUtils {

	/**
	 * Asks whether to remove the long-pressed text; requestCode is the DrawView action (12345).
	 */
	public static void showConfirmationDialog(Activity activity, int requestCode,
			final TextObject textObject, final DialogActionListener listener) {
		// requestCode is not read here, so the dialog is the same for every action.
		new AlertDialog.Builder(activity).setMessage("Remove this text?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onTextRemoved(textObject);
					}
				}).setNegativeButton("No", null).show();
	}

	/**
	 * Yes calls onImageRemove with no argument, so the listener must already know which photo to
	 * remove.
	 */
	public static void pictureRemoveDialog(Context context, final ImageDeleteListener listener) {
		new AlertDialog.Builder(context).setMessage("Remove this photo?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onImageRemove();
					}
				}).setNegativeButton("No", null).show();
	}
}
