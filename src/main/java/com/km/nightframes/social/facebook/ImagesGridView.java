/*
 * Grid that loads its own pages. When the last item is visible, it shows the owning screen's
 * footer, sets isLoading and calls the listener. addNewData then appends the next page, hides the
 * footer and clears the flag. setAdapter and setListener must both be called before scrolling
 * reaches the end.
 */
package com.km.nightframes.social.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * AlbumImagesScreen's grid: asks its listener for the next page when scrolled to its end, as
 * AlbumGridview does for albums.
 */
public class ImagesGridView extends GridView implements AbsListView.OnScrollListener {

	private AlbumImagesScreen.ImageListAdapter adapter;
	private EndLessListener listener;
	/**
	 * Stays true from a load request until its page arrives, so scrolling does not ask twice for
	 * the same page.
	 */
	private boolean isLoading;

	private Context context;

	public ImagesGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		this.context = context;
	}

	public void addNewData(ArrayList<String> data) {
		// The footer is changed only when the grid sits inside AlbumImagesScreen; in any other
		// context only the data changes.
		if (context instanceof AlbumImagesScreen) {
			((AlbumImagesScreen) context).showFooter(false);
		}
		adapter.addAll(data);
		adapter.notifyDataSetChanged();
		isLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// A missing or empty adapter never triggers a load, so an empty first page asks for
		// nothing more.
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			return;
		}

		// Only addNewData clears isLoading, so after the last page no further loads are made.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading) {
			if (context instanceof AlbumImagesScreen) {
				((AlbumImagesScreen) context).showFooter(true);
			}
			isLoading = true;
			listener.loadData();
		}
	}

	public void setListener(EndLessListener listener) {
		this.listener = listener;
	}

	public void setAdapter(AlbumImagesScreen.ImageListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;

		if (context instanceof AlbumImagesScreen) {
			((AlbumImagesScreen) context).showFooter(false);
		}
	}

}
