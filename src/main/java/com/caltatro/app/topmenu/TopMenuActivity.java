/*
 * Shows one page in an embedded WebView, taken from the "url" extra of the launching intent, and
 * keeps navigation within addresses that start with the base in Config.URL. After the views are
 * injected, AfterView turns on JavaScript and attaches a script bridge, a navigation client and a
 * chrome client, and every navigation then passes through isAppUrl. One progress dialog, held in
 * mProgress and shared by the page callbacks, is shown when a page starts and dismissed when it
 * finishes or fails. Script alert and confirm calls become native dialogs.
 */
package com.caltatro.app.topmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.caltatro.app.R;
import com.caltatro.util.Config;

@EActivity(R.layout.activity_top_menu)
public class TopMenuActivity extends Activity{

	@ViewById(R.id.topmenu_webview) WebView webview;
	Context context;
	public String murl;
	ProgressDialog mProgress;

	@AfterViews
	public void AfterView(){
		getActionBar().setDisplayHomeAsUpEnabled(true);
		context = this;
		murl = getIntent().getStringExtra("url");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new MyJavaScriptInterface(), "myJs");
		webview.setWebViewClient(new webClient());
		webview.setWebChromeClient(new webchromeClient());
		if (isAppUrl(murl)) {
			webview.loadUrl(murl);
		}
	}

	/**
	 * Accepts url only when it starts with the base and the base ends at a boundary there: the
	 * base ends in '/', the two are equal, or the next char is '/', '?' or '#'. With a base ending
	 * in "/app", the url ".../app?x=1" passes because the next char is '?', while ".../apps" fails
	 * on 's'. An empty base or a null url is rejected.
	 */
	private boolean isAppUrl(String url) {
		String base = String.valueOf(Config.URL);
		if (url == null || base.length() == 0 || !url.startsWith(base)) {
			return false;
		}
		if (base.endsWith("/") || url.length() == base.length()) {
			return true;
		}
		char next = url.charAt(base.length());
		return next == '/' || next == '?' || next == '#';
	}

	final class MyJavaScriptInterface {
	}

	private class webClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isAppUrl(url)) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url,
				android.graphics.Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// The dialog is built on the first page start and reused after that. It cannot be
			// cancelled, so it stays until onPageFinished or onReceivedError dismisses it.
			if(mProgress == null){
				mProgress = new ProgressDialog(context);
				mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgress.setTitle("Loading...");
				mProgress.setMessage("Please wait");
				mProgress.setCancelable(false);
				mProgress.show();
			}else{
				mProgress.show();
			}
		}

		@SuppressWarnings("deprecation")
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}

		public void onPageFinished(WebView view, String url) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	}

	private class webchromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
		{
			// Returning true tells the WebView this alert is handled here. The page's script waits
			// until result.confirm() runs, and because the dialog is not cancellable, OK is the
			// only way to close it.
			new AlertDialog.Builder(context)
			.setTitle("AlertDialog")
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, 
					new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{ result.confirm(); } } ) 
			.setCancelable(false)
			.create()
			.show();

			return true;
		};

		// 알림창 띄우기 : 확인, 취소 버튼이 있는 대화상자
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) 
		{
			// OK calls result.confirm() and Cancel calls result.cancel(), which the script's
			// confirm() sees as true and false. With cancelling disabled, one of the two always
			// runs.
			new AlertDialog.Builder(context)
			.setTitle("Concierge")
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, 
					new AlertDialog.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{ result.confirm(); } } )
				.setNegativeButton(android.R.string.cancel, 
						new AlertDialog.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{ result.cancel(); }} )
					.setCancelable(false)
					.create()
					.show();

			return true;
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
