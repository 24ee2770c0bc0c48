/*
 * Checks for connectivity before network work, such as the Facebook album requests.
 */
package com.km.nightframes.social.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpUtils {

	/**
	 * True when a network is connected.
	 */
	public static boolean isNetworkAvail(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network the info is null, and that is reported as not connected.
		return info != null && info.isConnected();
	}
}
