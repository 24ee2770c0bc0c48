package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics' entry point (Play services analytics can't be had). No network:
 * it hands out Trackers that keep their hits.
 */
public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		Log.i("GoogleAnalytics", "getInstance " + context);
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		Log.i("GoogleAnalytics", "newTracker " + trackingId);
		return new Tracker();
	}
}
