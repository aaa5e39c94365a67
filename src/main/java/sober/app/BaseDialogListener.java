package sober.app;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * Dialog listener that logs errors and ignores a cancel; subclasses handle onComplete.
 */
public abstract class BaseDialogListener implements DialogListener {

	public void onFacebookError(FacebookError e) {
		Log.e("Facebook", "Dialog error: " + e.getMessage());
	}

	public void onError(DialogError e) {
		Log.e("Facebook", "Dialog error: " + e.getMessage());
	}

	public void onCancel() {
	}
}
