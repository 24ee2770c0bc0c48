package com.km.textoverimage.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.km.nightframes.R;

import java.io.File;
import java.util.HashMap;

/**
 * Finds the device's fonts and loads typefaces from a file path (absolute) or an asset path.
 */
public class FontManager {

	/**
	 * Maps each .ttf file in /system/fonts, by its name without the extension, to its path.
	 */
	public static HashMap<String, String> enumerateFonts() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		File[] files = new File("/system/fonts").listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (name.toLowerCase().endsWith(".ttf")) {
					fonts.put(name.substring(0, name.length() - 4), file.getPath());
				}
			}
		}
		return fonts;
	}

	/**
	 * Returns null when the path is empty or the font can't be loaded.
	 */
	public static Typeface getTypeFace(Context context, String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		try {
			if (path.startsWith("/")) {
				return Typeface.createFromFile(path);
			}
			return Typeface.createFromAsset(context.getAssets(), path);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The face of the dialogs' own labels: the first shipped font.
	 */
	public static Typeface getCustomFontFace(Context context) {
		return getTypeFace(context, context.getResources().getStringArray(R.array.font_path)[0]);
	}
}
