/*
 * Loads the user's albums from the Graph path /me/albums, asking only for id and name, and shows
 * them in a grid, fetching further pages as the grid asks for them. Each request completes off the
 * UI thread in AlbumsCallback, which stores the response and its JSON in shared fields and then
 * posts a runnable that parses that JSON on the UI thread. The first page builds the adapter and
 * registers this screen as the grid's paging listener; later pages are appended to it.
 */
package com.km.nightframes.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.km.nightframes.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the user's Facebook albums page by page. A tapped album opens AlbumImagesScreen, and the
 * photo URL it returns (as the Intent data) is handed back as this screen's result.
 */
public class AlbumListScreen extends Activity implements EndLessListener {

	private static final int REQUEST_ALBUM_IMAGES = 1;

	private AlbumGridview mGridView;
	private ProgressBar footerbar;
	private AlbumListAdapter albumAdapter;
	/**
	 * Latest response; loadData follows its paging link to request the page after it.
	 */
	private Response mResponse;
	/**
	 * Parsed body of the latest response, written by AlbumsCallback before it posts a runnable and
	 * read by that runnable on the UI thread.
	 */
	private JSONObject jsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_list_screen);
		mGridView = (AlbumGridview) findViewById(R.id.gridview_albums);
		footerbar = (ProgressBar) findViewById(R.id.footerview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(AlbumListScreen.this, AlbumImagesScreen.class);
				in.putExtra("albumId", albumAdapter.getItem(position).getId());
				startActivityForResult(in, REQUEST_ALBUM_IMAGES);
			}
		});

		// Without a network no session is opened and no request is made, so the grid stays empty.
		if (HttpUtils.isNetworkAvail(this)) {
			showFooter(true);
			Session.openActiveSession(this, true, new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (session.isOpened()) {
						Bundle params = new Bundle();
						// Limits each album to the two fields that ResponseParser.getAlbums reads.
						params.putString("fields", "id,name");
						new Request(session, "/me/albums", params, HttpMethod.GET,
								new AlbumsCallback(firstRunnable)).executeAsync();
					}
				}
			});
		}
	}

	/**
	 * Keeps the response (for the next page) and posts the runnable to the UI thread. A failed
	 * request has no graph object: the footer is hidden instead, and paging ends there.
	 */
	private class AlbumsCallback implements Request.Callback {

		private Runnable runnable;

		AlbumsCallback(Runnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void onCompleted(Response response) {
			if (response != null) {
				mResponse = response;
				jsonObject = response.getGraphObject() == null ? null
						: response.getGraphObject().getInnerJSONObject();
				// The field is set before posting, so the runnable can read it later on the UI
				// thread.
				runOnUiThread(jsonObject == null ? hideFooter : runnable);
			}
		}
	}

	Runnable hideFooter = new Runnable() {

		@Override
		public void run() {
			showFooter(false);
		}
	};

	Runnable firstRunnable = new Runnable() {

		@Override
		public void run() {
			albumAdapter = new AlbumListAdapter(ResponseParser.getAlbums(jsonObject));
			// The grid gets this screen as its listener only here, after mResponse has been
			// stored, so its paging requests come after there is a response to page from.
			mGridView.setListener(AlbumListScreen.this);
			mGridView.setAdapter(albumAdapter);
		}
	};

	Runnable nextRunnable = new Runnable() {

		@Override
		public void run() {
			mGridView.addNewData(ResponseParser.getAlbums(jsonObject));
		}
	};

	@Override
	public void loadData() {
		Request request = mResponse.getRequestForPagedResults(Response.PagingDirection.NEXT);
		// No next page: the grid stays loading, so it stops asking.
		if (request != null) {
			// A paged request is built without a callback, so one is attached that appends to the
			// grid instead of rebuilding the adapter.
			request.setCallback(new AlbumsCallback(nextRunnable));
			request.executeAsync();
		} else {
			showFooter(false);
		}
	}

	public void showFooter(boolean show) {
		// GONE rather than INVISIBLE, so the hidden footer takes no room in the layout.
		footerbar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked photo's URL goes back as it came; a cancelled album leaves the list open.
		if (requestCode == REQUEST_ALBUM_IMAGES && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	public class AlbumListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<AlbumsInfo> albums;

		public AlbumListAdapter(ArrayList<AlbumsInfo> albums) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.albums = albums;
		}

		public void addAll(ArrayList<AlbumsInfo> data) {
			// Appends in place to the same list the adapter was built with.
			albums.addAll(data);
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public AlbumsInfo getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions; the click handler reads the album through getItem instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new one only otherwise;
			// attaching it is left to the grid.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_albumlist_row, parent, false);
			}
			((TextView) convertView.findViewById(R.id.albumName))
					.setText(albums.get(position).getName());
			return convertView;
		}
	}
}
