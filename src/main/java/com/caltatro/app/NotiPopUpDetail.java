package com.caltatro.app;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * Shows a push notice: the extra "title" as the screen's title and the page of the extra "url".
 */
@EActivity(R.layout.activity_noti_pop_up_detail)
public class NotiPopUpDetail extends Activity {

	@ViewById
	WebView noti_detail_webview;

	@AfterViews
	void AfterViews() {
		setTitle(getIntent().getStringExtra("title"));
		noti_detail_webview.getSettings().setJavaScriptEnabled(true);
		noti_detail_webview.setWebViewClient(new WebViewClient());
		noti_detail_webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
