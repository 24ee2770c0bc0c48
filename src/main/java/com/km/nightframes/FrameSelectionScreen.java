/*
 * Lets the user page through the frames loaded by FramesAndCordinateManager, then opens
 * StageActivity with the chosen page index. onCreate records a start time before starting the
 * Dexati client. Its showAdmob callback reports the elapsed time as a timing hit and then starts
 * AdMob. The previous and next arrows step the pager and are shown or hidden after every page
 * change. When Dexati.endAd is set, back opens EndWall instead of leaving normally.
 */
package com.km.nightframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexati.adclient.AdMobListener;
import com.dexati.adclient.AdMobManager;
import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.nightframes.framework.AdapterPager;
import com.km.nightframes.framework.FrameInfo;
import com.km.nightframes.framework.FramesAndCordinateManager;

import java.util.List;

public class FrameSelectionScreen extends Activity implements AdMobListener {

	private ViewPager mPager;
	private TextView buttonDone;
	private ImageView imgViewNext;
	private ImageView imgViewPre;
	private List<FrameInfo> list;
	/**
	 * Set in onCreate just before Dexati.initialize, so showAdmob can measure how long the client
	 * took to call back.
	 */
	long startAdTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_selection);
		
		
        startAdTime = System.currentTimeMillis();
		Dexati.initialize(this, this);
		
		
		
		init();
		
		
		Tracker t = ((ApplicationController)getApplication()).getTracker();
		t.setScreenName("FrameSelectionScreen");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		
		
		
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            // Only when Dexati.endAd is set does back open EndWall and close this screen,
            // consuming the event; otherwise back behaves normally.
            if(Dexati.endAd){
        		startActivity(new Intent(this, EndWall.class));
            	finish();
            	return true;
            }        

            
        }

        return super.onKeyDown(keyCode, event);
    }
	private void init() {
		mPager = (ViewPager) findViewById(R.id.pager);
		list = FramesAndCordinateManager.loadFrames();
		AdapterPager adapter = new AdapterPager(this,list);
		mPager.setAdapter(adapter);
		buttonDone = (TextView) findViewById(R.id.txtView_done);
		buttonDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent stageIntent = new Intent(FrameSelectionScreen.this,
						StageActivity.class);
				
				
				// The pager position is sent as the frame index; StageActivity reads it with a
				// default of 0.
				stageIntent.putExtra(Constants.EXTRA_FRAME_INDEX,
						mPager.getCurrentItem());
				startActivity(stageIntent);
			}
		});

		imgViewPre = (ImageView) findViewById(R.id.imgView_prev);
		imgViewNext = (ImageView) findViewById(R.id.imgView_next);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				toggleNavigation();
			}
		});
		// Called once here because the listener fires only on page changes, not for the starting
		// page.
		toggleNavigation();
	}

	

	public void onNext(View v) {
		mPager.setCurrentItem(mPager.getCurrentItem() + 1);
	}

	private void toggleNavigation() {
		// The last-page test runs first, so with a one-item list the next arrow hides and the
		// previous arrow shows.
		if (mPager.getCurrentItem() == list.size() - 1) {
			imgViewNext.setVisibility(View.INVISIBLE);
			imgViewPre.setVisibility(View.VISIBLE);
		} else if (mPager.getCurrentItem() == 0) {
			imgViewNext.setVisibility(View.VISIBLE);
			imgViewPre.setVisibility(View.INVISIBLE);
		} else {
			imgViewNext.setVisibility(View.VISIBLE);
			imgViewPre.setVisibility(View.VISIBLE);
		}
	}

	public void onPrevious(View v) {
		mPager.setCurrentItem(mPager.getCurrentItem() - 1);
	}
	
	 @Override
	    public void showAdmob() {
		 
		 Tracker tDexati  = ((ApplicationController)getApplication()).getTracker();
			tDexati.send(new HitBuilders.TimingBuilder()
            .setCategory("Dexati")
            .setValue((System.currentTimeMillis()-startAdTime))
            .setVariable("DexatiServer")
            .setLabel("DexatiServer")
            .build());
	        // AdMob starts only after this callback; StageActivity shows an ad only if
	        // AdMobManager.isReady() is true.
	        AdMobManager.initialize(getApplication());
	    }

}
