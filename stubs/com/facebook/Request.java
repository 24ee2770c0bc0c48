// Stand-in for Facebook's Android SDK Request, which can't be had here. It does a plain HTTP GET of
// the graph path and parameters on the base URL in the system property "facebook.graph.url" (or of
// a paging URL), on a worker thread, and calls the callback on that thread.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String url;
	private Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		Uri.Builder b = Uri.parse(System.getProperty("facebook.graph.url",
				"https://graph.facebook.com") + graphPath).buildUpon();
		for (String key : parameters.keySet()) {
			b.appendQueryParameter(key, parameters.getString(key));
		}
		this.session = session;
		this.url = b.build().toString();
		this.callback = callback;
	}

	Request(Session session, String url) {
		this.session = session;
		this.url = url;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(final Request... requests) {
		new Thread() {
			@Override
			public void run() {
				for (Request r : requests) {
					Response response = r.execute();
					if (r.callback != null) {
						r.callback.onCompleted(response);
					}
				}
			}
		}.start();
	}

	private Response execute() {
		JSONObject json = null;
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			json = new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			// A failed request gives a response without a graph object, as the SDK's error responses do.
		}
		return new Response(session, json);
	}
}
