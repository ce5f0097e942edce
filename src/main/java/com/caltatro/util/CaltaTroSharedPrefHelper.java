/*
 * Reads and writes the tokens in one private preferences file, and each setter commits at once.
 * getInstance makes a new wrapper on every call, so the object keeps no state beyond the
 * preferences it wraps.
 */
package com.caltatro.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the linked Facebook and Twitter tokens.
 */
public class CaltaTroSharedPrefHelper {
	private static final String NAME = "caltatro_sns";
	private static final String FACEBOOK = "FACEBOOK_TOKEN";
	private static final String FACEBOOK_DATE = "FACEBOOK_DATE";
	private static final String TWITTER_OAUTH_TOKEN = "TWITTER_OAUTH_TOKEN";
	private static final String TWITTER_OAUTH_STOKEN = "TWITTER_OAUTH_STOKEN";

	private final SharedPreferences prefs;

	private CaltaTroSharedPrefHelper(Context context) {
		prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static CaltaTroSharedPrefHelper getInstance(Context context) {
		// Using the application context keeps the wrapper from holding onto an Activity.
		return new CaltaTroSharedPrefHelper(context.getApplicationContext());
	}

	public String getFacebook() {
		// An unset token reads as an empty string.
		return prefs.getString(FACEBOOK, "");
	}

	public void setFacebook(String token) {
		prefs.edit().putString(FACEBOOK, token).commit();
	}

	public void setFacebookDate(String date) {
		prefs.edit().putString(FACEBOOK_DATE, date).commit();
	}

	public String getTwitter() {
		return prefs.getString(TWITTER_OAUTH_TOKEN, "");
	}

	public void setTwitter(String token, String secret) {
		// Token and secret go in one commit, so they change together.
		prefs.edit().putString(TWITTER_OAUTH_TOKEN, token).putString(TWITTER_OAUTH_STOKEN, secret).commit();
	}

	public HashMap<String, String> getTwitterInfo() {
		HashMap<String, String> info = new HashMap<String, String>();
		// The map is keyed by the preference key strings themselves, and an unset value is an
		// empty string.
		info.put(TWITTER_OAUTH_TOKEN, prefs.getString(TWITTER_OAUTH_TOKEN, ""));
		info.put(TWITTER_OAUTH_STOKEN, prefs.getString(TWITTER_OAUTH_STOKEN, ""));
		return info;
	}
}
