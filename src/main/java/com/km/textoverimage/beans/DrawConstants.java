/*
 * Shared default values and limits for the brush, draw colour, text and saved image file.
 */
package com.km.textoverimage.beans;

import android.graphics.Bitmap;
import android.graphics.Color;

public class DrawConstants {

    public static final int DEFAULT_BRUSH_SIZE = 10;
    public static final int DEFAULT_DRAW_COLOR = Color.WHITE;
    public static final String DEFAULT_DRAW_TEXT = "Lumora";
    public static final int MAX_BRUSH_SIZE = 50;
    /**
     * This is the enum name "PNG", so saved files end in ".PNG".
     */
    public static final String FILE_EXTENSION = Bitmap.CompressFormat.PNG.toString();
    public static final String EXTRA_FILE_PATH = "imagefilepath";

}
