/*
 * Each getter and setter reads or writes one key in the private textoverimage preferences file,
 * which is opened on every call. Every setter commits synchronously before returning.
 */
package com.km.textoverimage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.km.nightframes.R;

/**
 * The text choices of AddTextDialog, kept in SharedPreferences. The defaults are those that
 * EditScreen.onDestroy restores, and the first entry of R.array.fontSize.
 */
public class PreferenceUtil {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("textoverimage", Context.MODE_PRIVATE);
	}

	public static String getName(Context context) {
		return getPreferences(context).getString("name", "Acme");
	}

	public static void setName(Context context, String name) {
		getPreferences(context).edit().putString("name", name).commit();
	}

	public static String getFontSize(Context context) {
		// The default is read from resources on each call, so it always matches the first entry of
		// the current array.
		return getPreferences(context).getString("font_size",
				context.getResources().getStringArray(R.array.fontSize)[0]);
	}

	public static void setFontSize(Context context, String fontSize) {
		getPreferences(context).edit().putString("font_size", fontSize).commit();
	}

	/**
	 * The face name and path are stored under separate keys, so callers set both to keep them
	 * matching.
	 */
	public static void setFontFaceName(Context context, String name) {
		getPreferences(context).edit().putString("font_face_name", name).commit();
	}

	public static String getFontFacePath(Context context) {
		// Gives null when no face was chosen; FontManager.getTypeFace turns a null path into a
		// null typeface.
		return getPreferences(context).getString("font_face_path", null);
	}

	public static void setFontFacePath(Context context, String path) {
		getPreferences(context).edit().putString("font_face_path", path).commit();
	}

	public static int getFontSizeSpinnerPosition(Context context) {
		// The spinner positions default to 0, the first entry, which matches the font-size default
		// above.
		return getPreferences(context).getInt("font_size_position", 0);
	}

	public static void setFontSizeSpinnerPosition(Context context, int position) {
		getPreferences(context).edit().putInt("font_size_position", position).commit();
	}

	public static int getFontFaceSpinnerPosition(Context context) {
		return getPreferences(context).getInt("font_face_position", 0);
	}

	public static void setFontFaceSpinnerPosition(Context context, int position) {
		getPreferences(context).edit().putInt("font_face_position", position).commit();
	}

	public static int getFontColor(Context context) {
		// The colour is a packed ARGB int and is white until one is set.
		return getPreferences(context).getInt("font_color", Color.WHITE);
	}

	public static void setFontColor(Context context, int color) {
		getPreferences(context).edit().putInt("font_color", color).commit();
	}
}
