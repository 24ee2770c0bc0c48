package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (Play services analytics can't be had). No network:
 * each hit, with the screen name set at send time, is logged and kept in sent.
 */
public class Tracker {

	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("screenName", screenName);
		Log.i("Tracker", "send " + hit);
		sent.add(hit);
	}
}
