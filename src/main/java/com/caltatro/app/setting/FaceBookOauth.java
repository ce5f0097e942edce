package com.caltatro.app.setting;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NonConfigurationInstance;
import com.caltatro.util.CaltaTroSharedPrefHelper;

/**
 * Links (extra "state" 0) or unlinks (state 1) the member's Facebook account at the portal; the
 * task sets the result and finishes this screen.
 */
@EActivity
public class FaceBookOauth extends Activity {
	CaltaTroSharedPrefHelper pref;

	@Bean
	@NonConfigurationInstance
	FaceBookOauthBackgroundTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = CaltaTroSharedPrefHelper.getInstance(this);
		if (getIntent().getIntExtra("state", 0) == 1) {
			// an empty code unlinks the account
			task.setFacebook("");
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				task.setFacebook(session.getAccessToken());
			}
		}
	};
}
