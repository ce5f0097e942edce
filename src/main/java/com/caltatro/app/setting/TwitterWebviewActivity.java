/*
 * Shows the authorization page passed in the "URL" extra. Once the WebView is redirected to
 * CALLBACK_URL, it returns RESULT_OK with the redirect's oauth_verifier added to the launching
 * intent.
 */
package com.caltatro.app.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltatro.app.R;

public class TwitterWebviewActivity extends Activity {
	public static Uri CALLBACK_URL = Uri.parse("wefu://twitter");
	private Intent mIntent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_webview);
		mIntent = getIntent();
		// The launching intent must carry extras, because without them getExtras() returns null
		// and this line throws.
		String url = (String) mIntent.getExtras().get("URL");
		WebView webView = (WebView) findViewById(R.id.twebView);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				if (url.contains(CALLBACK_URL.toString())) {

					Uri uri = Uri.parse(url);
					// oauth_verifier
					String oauthVerifier = uri.getQueryParameter("oauth_verifier");
					mIntent.putExtra("oauth_verifier", oauthVerifier);
					setResult(RESULT_OK,mIntent);
					finish();
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(url);
	}
}
