// Stand-in for Facebook's Android SDK GraphObject, which can't be had here: the JSON of a Graph API answer.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
