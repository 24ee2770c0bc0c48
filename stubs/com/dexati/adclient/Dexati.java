package com.dexati.adclient;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Dexati ad client's entry point (the real client can't be had). No network:
 * initialize only logs and calls the listener back on the main thread.
 */
public class Dexati {

	/** Set by tests: when true, the app's Back opens EndWall. */
	public static boolean endAd = false;

	public static void initialize(Activity activity, final AdMobListener listener) {
		Log.i("Dexati", "initialize " + activity.getClass().getSimpleName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.showAdmob();
			}
		});
	}
}
