// Stand-in for Facebook's Android SDK HttpMethod, which can't be had here: only the GET the app uses.
package com.facebook;

public enum HttpMethod {
	GET
}
