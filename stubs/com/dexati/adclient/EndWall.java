package com.dexati.adclient;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Dexati ad client's exit screen (the real client can't be had): a plain
 * Activity that only logs that it opened.
 */
public class EndWall extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("EndWall", "onCreate");
	}
}
