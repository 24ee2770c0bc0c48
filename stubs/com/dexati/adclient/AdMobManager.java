package com.dexati.adclient;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Dexati ad client's interstitial manager (the real client can't be had). No
 * network: it is ready once initialized, and show only logs.
 */
public class AdMobManager {

	private static Application application;

	public static void initialize(Application app) {
		Log.i("AdMobManager", "initialize " + app);
		application = app;
	}

	public static boolean isReady() {
		return application != null;
	}

	public static void show() {
		Log.i("AdMobManager", "show");
	}
}
