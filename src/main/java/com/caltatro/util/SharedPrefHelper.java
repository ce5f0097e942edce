/*
 * Wraps one private preferences file with string get and put, and each put is committed at once.
 */
package com.caltatro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps plain string settings of the app, such as the push registration id.
 */
public class SharedPrefHelper {
	private static final String NAME = "caltatro";
	private SharedPreferences prefs;

	/**
	 * Leaves prefs unset, so only a helper made by Instance can read or write.
	 */
	public SharedPrefHelper() {
	}

	public static SharedPrefHelper Instance(Context context) {
		SharedPrefHelper helper = new SharedPrefHelper();
		helper.prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return helper;
	}

	public void setSharedPreferences(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * defValue comes back when the key is unset.
	 */
	public String getSharedPreferences(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
}
