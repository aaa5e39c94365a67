// Stand-in for the Facebook Android SDK error of the same name (a sign-in service that is not
// rebuilt here).
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
