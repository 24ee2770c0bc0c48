/*
 * Builds each ViewPager page on demand as a new ImageView that shows the frame's drawable and adds
 * it to the container. The view itself is returned as the page key, which isViewFromObject
 * compares by identity and destroyItem removes.
 */
package com.km.nightframes.framework;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per FrameInfo, showing that frame's drawable.
 */
public class AdapterPager extends PagerAdapter {

	private Context mContext;
	private List<FrameInfo> mFrames;

	public AdapterPager(Context context, List<FrameInfo> frames) {
		// The list is stored as given, so the page count follows that list.
		mContext = context;
		mFrames = frames;
	}

	@Override
	public int getCount() {
		return mFrames.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(mFrames.get(position).getFrameResourceId());
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
