/*
 * Runs the Twitter OAuth sign-in and reports the outcome with result code 201 and an integer
 * "state" extra. onCreate either clears the stored tokens or calls TwitterReq, which gets a
 * request token off the UI thread and passes its authorization URL to UI for display in a WebView.
 * The redirect to CALLBACK_URL hands the verifier to TwitterRes, which gets the access token and
 * passes it through setTwitter_auth to task, which registers it with the server. The twitter and
 * rqToken fields carry state from TwitterReq to TwitterRes, so the request step must finish first.
 */
package com.caltatro.app.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NonConfigurationInstance;
import com.googlecode.androidannotations.annotations.UiThread;
import com.caltatro.app.R;
import com.caltatro.util.CaltaTroSharedPrefHelper;

import java.util.HashMap;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

@EActivity(R.layout.activity_twitter_oauth)
public class TwitterOauth extends Activity {
	public static Uri CALLBACK_URL = Uri.parse("wefu://twitter");
	CaltaTroSharedPrefHelper pref;
	private Twitter twitter;
	private RequestToken rqToken;
	private AccessToken acToken;
	private Status status = null;
	/**
	 * Survives configuration changes, so a server call already running still reaches an activity
	 * it can finish.
	 */
	@Bean
	@NonConfigurationInstance
	TwitterOauthBackgroundTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		pref = CaltaTroSharedPrefHelper.getInstance(this);
		HashMap<String, String> token = pref.getTwitterInfo();
		String TWITTER_OAUTH_TOKEN = token.get("TWITTER_OAUTH_TOKEN");
		String TWITTER_OAUTH_STOKEN = token.get("TWITTER_OAUTH_STOKEN");
		// Both values must be non-null and non-empty. When they are, the pair is overwritten with
		// empty strings and state 1 is returned, so opening this screen while connected
		// disconnects the account.
		if (TWITTER_OAUTH_TOKEN != null && !TWITTER_OAUTH_TOKEN.isEmpty() && TWITTER_OAUTH_STOKEN != null && !TWITTER_OAUTH_STOKEN.isEmpty()) {
			// Token이 있어
			pref.setTwitter("", "");
			Intent intent = new Intent();
			intent.putExtra("state", 1);
			setResult(201, intent);
			finish();
		} else
			// Token이 없어
			TwitterReq();
	}

	@Background
	public void TwitterReq() {
		try {
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
			// get request token.
			rqToken = twitter.getOAuthRequestToken(CALLBACK_URL.toString());
			UI(rqToken.getAuthorizationURL());
		} catch (Exception e) {
			Log.i("test", e.toString());
			setResult(201, new Intent().putExtra("state", -1));
			finish();
		}
	}

	@Background
	public void TwitterRes(String oauth_verifier) {
		try {
			// get access token
			acToken = twitter.getOAuthAccessToken(rqToken, oauth_verifier);
			String accessToken = acToken.getToken();
			String accessSToken = acToken.getTokenSecret();
			setTwitter_auth(accessToken, accessSToken);
		} catch (Exception e) {
			Log.i("test", e.toString());
			setResult(201, new Intent().putExtra("state", -1));
			finish();
		}
	}

	@Background
	public void setTwitter_auth(String accessToken, String accessSToken) {
		try {
			task.setTwitter(accessToken, accessSToken);
		} catch (Exception e) {
		}
	}

	@UiThread
	public void UI(String url) {
		WebView webView = (WebView) findViewById(R.id.twebView);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// The URL is matched with contains because the redirect carries a query string
				// after the callback. Returning true keeps the WebView from loading the custom
				// scheme itself.
				if (url.contains(CALLBACK_URL.toString())) {

					Uri uri = Uri.parse(url);
					// oauth_verifier
					String oauthVerifier = uri.getQueryParameter("oauth_verifier");
					TwitterRes(oauthVerifier);
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null && CALLBACK_URL.getScheme().equals(uri.getScheme())) {
			// the callback URL was opened; exchange its verifier for an access token
			String oauthVerifier = uri.getQueryParameter("oauth_verifier");
			TwitterRes(oauthVerifier);
		}
	}

}
