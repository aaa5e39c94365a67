// Stand-in for the Facebook Android SDK class of the same name (a sign-in service that is not
// rebuilt here). It is never signed in: no login screen, no network, dialogs post nothing.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	// What the last dialog() call would have posted, kept for tests.
	public static String lastDialogAction;
	public static Bundle lastDialogParams;

	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mAccessExpires > System.currentTimeMillis();
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	// No login screen here: the sign-in is always cancelled.
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onCancel();
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String logout(Context context) {
		mAccessToken = null;
		mAccessExpires = 0;
		return "true";
	}

	// Answers like a dialog closed without posting (no "post_id").
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		lastDialogAction = action;
		lastDialogParams = parameters;
		listener.onComplete(new Bundle());
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}
}
