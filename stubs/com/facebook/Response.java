// Stand-in for Facebook's Android SDK Response, which can't be had here: the JSON answer of a
// Request and the request for its next page (from "paging"."next").
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {

	public enum PagingDirection {
		NEXT
	}

	private final Session session;
	private GraphObject graphObject;

	Response(Session session, final JSONObject json) {
		this.session = session;
		if (json != null) {
			graphObject = new GraphObject() {
				@Override
				public JSONObject getInnerJSONObject() {
					return json;
				}
			};
		}
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public Request getRequestForPagedResults(PagingDirection direction) {
		JSONObject paging = graphObject == null ? null
				: graphObject.getInnerJSONObject().optJSONObject("paging");
		String next = paging == null ? null : paging.optString("next", null);
		return next == null ? null : new Request(session, next);
	}
}
