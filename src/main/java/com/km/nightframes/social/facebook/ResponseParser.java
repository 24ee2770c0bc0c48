package com.km.nightframes.social.facebook;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the "data" array of a Graph API page.
 */
public class ResponseParser {

	/**
	 * The "source" URL of each photo in the page.
	 */
	public static ArrayList<String> getAlbumImages(JSONObject json) {
		ArrayList<String> urls = new ArrayList<String>();
		JSONArray data = json.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			urls.add(data.optJSONObject(i).optString("source"));
		}
		return urls;
	}

	/**
	 * The id and name of each album in the page.
	 */
	public static ArrayList<AlbumsInfo> getAlbums(JSONObject json) {
		ArrayList<AlbumsInfo> albums = new ArrayList<AlbumsInfo>();
		JSONArray data = json.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			AlbumsInfo album = new AlbumsInfo();
			album.setId(data.optJSONObject(i).optString("id"));
			album.setName(data.optJSONObject(i).optString("name"));
			albums.add(album);
		}
		return albums;
	}
}
