// Stand-in for Facebook's Android SDK Session, which can't be had here. No login can be made from
// here, so opening a session marks it open at once and reports that to the callback.
package com.facebook;

import android.app.Activity;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;

	private boolean opened;

	public static Session getActiveSession() {
		return active;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		active = new Session();
		active.opened = true;
		callback.call(active, SessionState.OPENED, null);
		return active;
	}

	public boolean isOpened() {
		return opened;
	}
}
