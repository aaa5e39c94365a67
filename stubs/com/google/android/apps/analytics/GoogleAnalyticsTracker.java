// Stand-in for the Google Analytics SDK tracker of the same name (an outside service that is
// not rebuilt here). Page views are queued and dispatch() sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static GoogleAnalyticsTracker instance;

	private final List<String> pageViews = new ArrayList<String>();

	private GoogleAnalyticsTracker() {
	}

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void startNewSession(String accountId, Context ctx) {
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}

	// Sends nothing: drops the queued page views.
	public boolean dispatch() {
		pageViews.clear();
		return true;
	}
}
