/*
 * Grid that asks its EndLessListener for more albums once it is scrolled to the end. It shows the
 * activity's footer while loading and hides it again when addNewData appends the next page.
 * isLoading blocks repeated requests until addNewData clears it, so setListener and the typed
 * setAdapter must both be called before scrolling reaches the end.
 */
package com.km.nightframes.social.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.ArrayList;

public class AlbumGridview extends GridView implements AbsListView.OnScrollListener {

	private AlbumListScreen.AlbumListAdapter adapter;
	private EndLessListener listener;
	private boolean isLoading;

	private Context context;

	public AlbumGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
		this.context = context;
	}

	public AlbumGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		this.context = context;
	}

	public AlbumGridview(Context context) {
		super(context);
		setOnScrollListener(this);
		this.context = context;
	}

	public void addNewData(ArrayList<AlbumsInfo> data) {
		if (context instanceof AlbumListScreen) {
			AlbumListScreen activity = (AlbumListScreen) context;
			activity.showFooter(false);
		}
		// Relies on the adapter kept by the typed setAdapter overload.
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

		// Scroll callbacks can arrive before any data is present; without this check, an empty
		// grid would count as being at its end and would request a load.
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			return;
		}

		int lastVisibleItem = firstVisibleItem + visibleItemCount;
		// Example: first 4, 6 visible and 10 total give 10, which reaches the end and triggers a
		// load.
		if (lastVisibleItem >= totalItemCount) {
			if (!isLoading) {

				if (context instanceof AlbumListScreen) {
					AlbumListScreen activity = (AlbumListScreen) context;
					activity.showFooter(true);
				}

				isLoading = true;
				listener.loadData();
			}
		}
	}

	public void setListener(EndLessListener listener) {
		this.listener = listener;
	}

	public void setAdapter(AlbumListScreen.AlbumListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;

		if (context instanceof AlbumListScreen) {
			AlbumListScreen activity = (AlbumListScreen) context;
			activity.showFooter(false);
		}
	}

}
