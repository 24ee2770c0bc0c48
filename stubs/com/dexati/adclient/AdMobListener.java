package com.dexati.adclient;

/**
 * Stand-in for the Dexati ad client's callback interface (the real client can't be had):
 * Dexati.initialize calls showAdmob once the ad service is set up.
 */
public interface AdMobListener {

	void showAdmob();
}
