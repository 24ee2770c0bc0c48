// Stand-in for Facebook's Android SDK SessionState, which can't be had here: the one state this stand-in reaches.
package com.facebook;

public enum SessionState {
	OPENED
}
