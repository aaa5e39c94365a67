package sober.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Facebook sign-in / sign-out button, placed in layouts as sober.app.LoginButton. A click signs
 * out when signed in and starts a sign-in otherwise.
 */
public class LoginButton extends ImageButton {

	private Facebook mFb;
	private Activity mActivity;
	private String[] mPermissions = new String[] {};

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(final Activity activity, final Facebook fb) {
		mActivity = activity;
		mFb = fb;
		updateImage();
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mFb.isSessionValid()) {
					SessionEvents.onLogoutBegin();
					try {
						mFb.logout(getContext());
					} catch (Exception e) {
						Log.e("LoginButton", e.toString());
					}
					SessionStore.clear(getContext());
					updateImage();
					SessionEvents.onLogoutFinish();
				} else {
					mFb.authorize(mActivity, mPermissions, new LoginDialogListener());
				}
			}
		});
	}

	private void updateImage() {
		setImageResource(mFb.isSessionValid() ? R.drawable.logout_button : R.drawable.find_fb);
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionStore.save(mFb, getContext());
			updateImage();
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}
}
