/*
 * Lets the user pick a photo from a Facebook album. It fetches the album's photo sources ten at a
 * time through the Graph API, shows them in a paging grid, and returns the tapped URL as the
 * activity result. Request callbacks store the response and its JSON in shared fields. They then
 * run runnable for the first page, or nextRunnable for later pages, on the UI thread. loadData
 * follows the stored response's next-page request, so it relies on the first request having
 * completed.
 */
package com.km.nightframes.social.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.km.nightframes.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class AlbumImagesScreen extends Activity implements EndLessListener {

	private ImagesGridView mGridView;
	private ProgressBar footerbar;
	protected ImageLoader imageLoader;
	private String albumId;
	private ProgressDialog dialog;

	protected JSONObject jsonObject;
	protected ArrayList<String> imageUrlList;

	private ImageListAdapter imageAdapter;

	private Response mResponse;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_images_screen);
		init();
		imageLoader = ImageLoader.getInstance();

		if (getIntent().getExtras() != null) {
			albumId = getIntent().getStringExtra("albumId");
		}

		if (HttpUtils.isNetworkAvail(this)) {

			dialog = new ProgressDialog(this);
			dialog.setMessage("loading photos");
			dialog.show();
			Bundle params = new Bundle();
			// Asks for only the source field, with ten photos per page.
			params.putString("fields", "source");
			params.putString("limit", "10");
			Request mRequest = new Request(Session.getActiveSession(),
					"/" + albumId + "/" + "photos", params, HttpMethod.GET,
					new Request.Callback() {

						@Override
						public void onCompleted(Response response) {
							if (response != null) {
								// Kept so that loadData can ask it for the next page.
								mResponse = response;
								// A failed request has no graph object and leaves jsonObject null.
								jsonObject = response.getGraphObject() == null ? null
										: response.getGraphObject().getInnerJSONObject();
								runOnUiThread(runnable);
							}

						}

					});
			mRequest.executeAsync();
		}
	}

	private void init() {
		mGridView = (ImagesGridView) findViewById(R.id.gridview_Images);
		footerbar = (ProgressBar) findViewById(R.id.footerview);
		imageLoader = ImageLoader.getInstance();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter holds this same list object, so pages appended through its addAll
				// can also be reached by position here.
				url = imageUrlList.get(position);
				Intent in = new Intent();
				in.setData(Uri.parse(url));
				// The chosen URL travels in the Intent data.
				setResult(RESULT_OK, in);
				finish();

				Log.e("album", url);
			}
		});
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// Without a parsed page, the grid gets neither an adapter nor a listener, so no paging
			// starts; the dialog is dismissed either way.
			if (jsonObject != null) {

				imageUrlList = ResponseParser.getAlbumImages(jsonObject);
				imageAdapter = new ImageListAdapter(getApplicationContext(),
						imageUrlList);
				mGridView.setListener(AlbumImagesScreen.this);
				mGridView.setAdapter(imageAdapter);
			}

			dialog.dismiss();
		}
	};

	public class ImageListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private ArrayList<String> imageUrls;

		public ImageListAdapter(Context c, ArrayList<String> dtos) {
			mInflater = (LayoutInflater) AlbumImagesScreen.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageUrls = dtos;

		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		public void addAll(ArrayList<String> dtos) {
			imageUrls.addAll(dtos);
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageview;

			// Rows are recycled, and only the image URL changes per position.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.layout_imagelist_screen, null);
			}

			imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
			// ImageLoader fetches the picture and sets it on the view, so getView does no network
			// work itself.
			imageLoader.displayImage(imageUrls.get(position), imageview);

			return convertView;

		}
	}

	Runnable nextRunnable = new Runnable() {

		@Override
		public void run() {
			// addNewData also clears the grid's loading flag, which allows the next page request.
			// A failed page only hides the footer, so paging ends there as after the last page.
			if (jsonObject != null) {
				mGridView.addNewData(ResponseParser.getAlbumImages(jsonObject));
			} else {
				showFooter(false);
			}
		}
	};

	public void showFooter(boolean show) {
		if (show) {
			footerbar.setVisibility(View.VISIBLE);
		} else {
			footerbar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void loadData() {

		// Does nothing until the first response has been stored.
		if (mResponse != null) {
			Request request = mResponse
					.getRequestForPagedResults(Response.PagingDirection.NEXT);
			// No next request means the last page has been reached, so the footer is only hidden.
			if (request != null) {

				request.setCallback(new Request.Callback() {

					@Override
					public void onCompleted(Response response) {
						if (response != null) {
							mResponse = response;
							jsonObject = response.getGraphObject() == null ? null
									: response.getGraphObject().getInnerJSONObject();
							runOnUiThread(nextRunnable);
						}

					}

				});

				// The callback replaces mResponse, so the next loadData call pages on from this
				// response.
				Request.executeBatchAsync(request);

			} else {
				showFooter(false);
			}

		}

	}
}
