// Stand-in for the Facebook Android SDK class of the same name (a sign-in service that is not
// rebuilt here). It contacts nothing: every request is answered as unauthorised.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook fb) {
	}

	// Never signed in, so the listener gets the error callback on the caller's thread.
	public void request(String graphPath, RequestListener listener) {
		listener.onFacebookError(new FacebookError("not signed in"), null);
	}

	public static interface RequestListener {
		public void onComplete(String response, Object state);
		public void onIOException(IOException e, Object state);
		public void onFileNotFoundException(FileNotFoundException e, Object state);
		public void onMalformedURLException(MalformedURLException e, Object state);
		public void onFacebookError(FacebookError e, Object state);
	}
}
