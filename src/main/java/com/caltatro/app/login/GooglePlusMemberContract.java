/*
 * Opens the member form with the name of the device's first Google account as the email, or ""
 * when there is none, and then closes itself.
 */
package com.caltatro.app.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EActivity;

/**
 * Opens the member form with the device's Google account as the email.
 */
@EActivity
public class GooglePlusMemberContract extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		Intent i = new Intent(this, MemberContract_.class);
		// The other four extras are empty, so the form receives the same keys as on the Facebook
		// path.
		i.putExtra("FirstName", "");
		i.putExtra("LastName", "");
		i.putExtra("Birthday", "");
		i.putExtra("email", accounts.length > 0 ? accounts[0].name : "");
		i.putExtra("gender", "");
		startActivity(i);
		finish();
	}
}
