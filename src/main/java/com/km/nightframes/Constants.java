/*
 * Holds the intent extra key that carries the chosen frame index.
 */
package com.km.nightframes;

public class Constants {

	public static final String EXTRA_FRAME_INDEX = "frameindex";
}
