package com.km.nightframes.social.facebook;

/**
 * Asked by a grid scrolled to its end for the next page of data.
 */
public interface EndLessListener {

	void loadData();
}
