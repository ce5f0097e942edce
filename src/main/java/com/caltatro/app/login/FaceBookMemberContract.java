/*
 * Signs in to Facebook as soon as the screen is created and requests the user's "me" profile once
 * the session is open. It passes five profile fields to MemberContract_ and then closes itself.
 * Both callbacks are fields, so they exist before onCreate passes statusCallback on.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.googlecode.androidannotations.annotations.EActivity;

import org.json.JSONObject;

/**
 * Signs in with Facebook and opens the member form filled from the account's profile.
 */
@EActivity
public class FaceBookMemberContract extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The true argument lets the SDK show its login UI when no cached session can be opened.
		Session.openActiveSession(this, true, statusCallback);
	}

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Called on each session state change; only open states send a request, and every such
			// call sends a new one.
			if (session.isOpened()) {
				new Request(session, "me", null, HttpMethod.GET, meCallback).executeAsync();
			}
		}
	};

	private Request.Callback meCallback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			// With no graph object, every optString on the empty JSON returns "", so the form
			// opens with blank fields.
			JSONObject me = response.getGraphObject() != null ? response.getGraphObject().getInnerJSONObject() : new JSONObject();
			Intent i = new Intent(FaceBookMemberContract.this, MemberContract_.class);
			i.putExtra("FirstName", me.optString("first_name"));
			i.putExtra("LastName", me.optString("last_name"));
			i.putExtra("Birthday", me.optString("birthday"));
			i.putExtra("email", me.optString("email"));
			i.putExtra("gender", me.optString("gender"));
			startActivity(i);
			// Finishing removes this screen from the back stack, so going back from the form skips
			// it.
			finish();
		}
	};
}
