/*
 * Hosts a web posting form in a WebView and bridges it to native pickers and Facebook posting. The
 * page calls MyJavaScriptInterface through the "myJs" object to launch pickers under request codes
 * 101 (image), 103 (document), 104 (map) and 105 (emoticon); onActivityResult checks each result
 * and passes a file path to task.sendImage or task.sendFile, or pushes a string back into the page
 * via setUploadUrl. Facebook session changes arrive in statusCallback, which stores the token in
 * pref and task, and FaceBookWrite later posts with that token. mProgress is shared by
 * ProgressShow, ProgressDismiss and the WebViewClient page callbacks.
 */
package com.caltatro.app.Image;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NonConfigurationInstance;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.caltatro.app.IconActivity_;
import com.caltatro.app.R;
import com.caltatro.app.login.ContractActivity_;
import com.caltatro.app.map.MapActivity_;
import com.caltatro.util.Config;
import com.caltatro.util.CaltaTroSharedPrefHelper;
import com.caltatro.util.FilePathHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_image_upload)
public class ImageUploadActivity extends Activity {

	/**
	 * Must be fed every lifecycle call below (create, resume, pause, destroy, save state, activity
	 * result) so the Facebook session keeps in step with this activity.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * URL from the launching intent's "url" extra; onPageFinished pushes it into the page once the
	 * edit form has loaded.
	 */
	public String murl;
	/**
	 * Publish permissions that statusCallback re-requests while an opened session lacks any of
	 * them.
	 */
	List<String> PERMISSIONS = Arrays.asList("publish_stream",
			"publish_actions");

	CaltaTroSharedPrefHelper pref;

	@AfterViews
	void AfterView() {
		// context must be set before the page can call into MyJavaScriptInterface, whose methods
		// build Intents and dialogs from it.
		context = this;
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setTitle("Back");
		webview.getSettings().setJavaScriptEnabled(true);
		// Exposes MyJavaScriptInterface to page scripts as the global myJs object.
		webview.addJavascriptInterface(new MyJavaScriptInterface(), "myJs");
		webview.setWebViewClient(new webClient());
		webview.setWebChromeClient(new webchromeClient());
		webview.loadUrl(Config.WRITEFORM_URL);
		// Reading this after loadUrl still works because onPageFinished, which uses murl, only
		// fires later.
		murl = getIntent().getStringExtra("url");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = CaltaTroSharedPrefHelper.getInstance(this);
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// For scenarios where the main activity is launched and user
		// session is not null, the session state change notification
		// may not be triggered. Trigger it if it's open.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			Session.openActiveSession(this, true, statusCallback);
		}
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@UiThread
	public void IsFaceBookAuth(String token) {
		// JSONObject.quote turns the token into a JavaScript string literal, escaping quotes and
		// backslashes, e.g. ab"c becomes "ab\"c".
		webview.loadUrl("javascript:IsFaceBookAuth(" + JSONObject.quote(token) + ")");
	}

	private Request.Callback requestCallback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			// postId stays null when the response has no graph object or no "id" field; the
			// outcome is only logged.
			String postId = null;
			if (response.getGraphObject() != null) {
				JSONObject graphResponse = response.getGraphObject()
						.getInnerJSONObject();
				try {
					postId = graphResponse.getString("id");
				} catch (JSONException e) {

				}
			}
			FacebookRequestError error = response.getError();
			if (error != null) {
				Log.i("test", "fail:" + error.getErrorMessage());
			} else {
				Log.i("test", "success:" + postId);
			}
		}
	};

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// Only opened sessions matter: an OPENED session missing a publish permission first
			// asks for it; otherwise the token and its expiry are stored in pref and handed to
			// task, both on OPENED with all permissions and on OPENED_TOKEN_UPDATED.
			if (session.isOpened()) {
				List<String> permission = session.getPermissions();
				if (state == SessionState.OPENED
						&& !permission.containsAll(PERMISSIONS)) {
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(ImageUploadActivity.this, PERMISSIONS));
				} else if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
					String accessToken = session.getAccessToken();
					Date date = session.getExpirationDate();
					pref.setFacebook(accessToken);
					pref.setFacebookDate(date.toString());
					task.setFacebook(accessToken);
				} else if (state.equals(SessionState.OPENED)) {
					String accessToken = session.getAccessToken();
					Date date = session.getExpirationDate();
					pref.setFacebook(accessToken);
					pref.setFacebookDate(date.toString());
					task.setFacebook(accessToken);
				}

			}
		}
	};

	@ViewById(R.id.upladwebView)
	WebView webview;

	Context context;

	/**
	 * Each method is called from page script, not from Android UI code; the request codes it uses
	 * pick the branch taken in onActivityResult.
	 */
	final class MyJavaScriptInterface {

		@JavascriptInterface
		public void SelectFile() {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("*/*");
			// Narrows the picker to the listed document MIME types where the picker honors
			// EXTRA_MIME_TYPES; the extension check for request 103 still rejects anything else.
			i.putExtra(Intent.EXTRA_MIME_TYPES, "application/pdf,application/ppt,application/pptx,application/xls,application/xlsx,application/doc,application/docx,application/hwp".split(","));
			startActivityForResult(i, 103);

		}

		@JavascriptInterface
		public void joinMember() {

			Intent i = new Intent(context, ContractActivity_.class);
			ImageUploadActivity.this.startActivity(i);
			// Finishing removes this screen from the back stack, so returning from
			// ContractActivity_ does not land back here.
			ImageUploadActivity.this.finish();
		}

		@JavascriptInterface
		public void SelectImage() {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 101);
		}

		@JavascriptInterface
		public void SelectLink() {

		}

		@JavascriptInterface
		public void SelectMap() {
			Intent intent = new Intent(context, MapActivity_.class);
			startActivityForResult(intent, 104);
		}

		@JavascriptInterface
		public void SelectEmoticon() {
			Intent intent = new Intent(context, IconActivity_.class);
			startActivityForResult(intent, 105);

		}

		@JavascriptInterface
		public void FaceBookWriteBtn() {
			Session session = Session.getActiveSession();
			// Creates and registers a session when none is active, so the open calls below always
			// have one.
			if (session == null) {
				session = new Session(ImageUploadActivity.this);
				Session.setActiveSession(session);
			}
			// A session that is neither opened nor closed has never been opened, so it is opened
			// with publish permissions; any other state goes through openActiveSession with the
			// login UI allowed.
			if (!session.isOpened() && !session.isClosed()) {

				session.openForPublish(new Session.OpenRequest(
						ImageUploadActivity.this).setPermissions(PERMISSIONS)
						.setCallback(statusCallback));
			} else {
				Session.openActiveSession(ImageUploadActivity.this, true,
						statusCallback);
			}

		}

		@JavascriptInterface
		public void FaceBookWrite(String message) {
			Session session = Session.getActiveSession();

			String token = pref.getFacebook();

			// Silently does nothing until statusCallback has stored a token and a session is
			// active.
			if (token == null || token.isEmpty()) {
				return;
			}

			if (session == null) {
				return;
			}

			Bundle postParam = new Bundle();
			postParam.putString("message", message);
			postParam.putString("access_token", token);
			// Posts the message to the user's feed asynchronously; the reply goes to
			// requestCallback, which only logs it.
			Request request = new Request(session, "/me/feed", postParam,
					HttpMethod.POST, requestCallback);

			request.executeAsync();
		}

	}

	ProgressDialog mProgress;

	@Bean
	@NonConfigurationInstance
	ImageUploadBackgroundTask task;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in the action bar is clicked; go back
			onBackPressed();

			break;

		default:
			break;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Forwarded first so the Facebook helper sees login and permission results before the
		// picker branches run.
		uiHelper.onActivityResult(requestCode, resultCode, intent);
		switch (resultCode) {

		// A result code of 100 skips all picker handling; only the login-cancel check at the end
		// still runs.
		case 100:
			break;
		default:
			switch (requestCode) {
			case 101:
				if ((resultCode == Activity.RESULT_OK) && (intent != null)) {
					Uri selectImageUri = intent.getData();
					String filePath = FilePathHelper.getPath(this, selectImageUri);
					if (filePath == null)
						break;

					File file = new File(filePath);
					// The limit is 4096 * 1000 = 4,096,000 bytes: a file of exactly that length is
					// refused, while one of 4,095,999 bytes is sent.
					if (file.length() >= 4096 * 1000) {
						AlertDialog alt_bld = new AlertDialog.Builder(context)
								.setTitle("AlertDialog")
								.setMessage(
										"파일 사이즈는 4mb 를 넘을수 없습니다.")
								.setNegativeButton("YES",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).create();
						alt_bld.show();

					} else {
						// Hands the resolved path to the task; the map result below uses the same
						// second argument 2, documents use 3.
						task.sendImage(filePath, 2);
					}

				}
				break;

			case 103:
				if ((resultCode == Activity.RESULT_OK) && (intent != null)) {
					Uri selectImageUri = intent.getData();

					String filePath = FilePathHelper.getPath(this, selectImageUri);
					if (filePath == null)
						break;
					File file = new File(filePath);
					// Takes the text after the last dot, e.g. "/sdcard/Report.PDF" gives "PDF",
					// lowercased to "pdf" and accepted; a path with no dot yields the whole path,
					// which fails the check.
					String str = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());

					str = str.toLowerCase();

					if (str.equals("ppt") || str.equals("pptx")
							|| str.equals("xls") || str.equals("xlsx")
							|| str.equals("doc") || str.equals("docx")
							|| str.equals("hwp") || str.equals("pdf")
							|| str.equals("hwp")) {

						if (file.length() >= 4096 * 1000) {
							AlertDialog alt_bld = new AlertDialog.Builder(
									context)
									.setTitle("AlertDialog")
									.setMessage(
											context.getString(R.string.file_limit_error))
									.setNegativeButton("YES",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).create();
							alt_bld.show();

						} else {
							task.sendFile(filePath, 3);
						}

					} else {
						AlertDialog alt_bld = new AlertDialog.Builder(context)
								.setTitle(context.getString(R.string.comfirm))
								.setMessage(
										"pdf,ppt,pptx,doc,doc,xls,xlsx,hwp 형식만 가능합니다.")
								.setNegativeButton(
										context.getString(R.string.comfirm),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).create();
						alt_bld.show();
					}

				}
				break;
			case 104:
				if ((resultCode == Activity.RESULT_OK) && (intent != null)) {

					// The map screen returns a path in its "url" extra, which is uploaded like a
					// picked image without the size check.
					String filePath = intent.getStringExtra("url");
					task.sendImage(filePath, 2);

				}
				break;

			case 105:
				if ((resultCode == Activity.RESULT_OK) && (intent != null)) {
					String filePath = intent.getStringExtra("emoticon");
					// The emoticon string is not uploaded; it goes straight into the page.
					setUploadUrl(filePath);
				}
				break;
			default:
				break;
			}
		}
		// Facebook login was cancelled
		if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE && resultCode == Activity.RESULT_CANCELED) {

            // Cancelling Facebook login clears any cached token and closes this screen.
            Session session = Session.getActiveSession();
            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
            finish();
        }
	}

	@UiThread
	public void setUploadUrl(String filePath) {
		// Quoted the same way as in IsFaceBookAuth so any path or URL becomes a valid JavaScript
		// string argument.
		webview.loadUrl("javascript:setUploadUrl(" + JSONObject.quote(filePath) + ")");
	}

	@UiThread
	public void ProgressShow() {

		// Shares mProgress with onPageStarted, so whichever runs first creates the dialog and the
		// other reuses it.
		if (mProgress == null) {
			mProgress = new ProgressDialog(this);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setTitle("Loading...");
			mProgress.setMessage("Please wait");
			mProgress.setCancelable(false);
			mProgress.show();
		} else
			mProgress.show();
	}

	@UiThread
	public void ProgressDismiss() {
		if (mProgress.isShowing())
			mProgress.dismiss();
	}

	/**
	 * Replaces page alert and confirm boxes with native dialogs; returning true claims the event,
	 * and the non-cancelable dialogs leave the user only the buttons, which answer the JsResult
	 * the page script is waiting on.
	 */
	private class webchromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			new AlertDialog.Builder(context)

			.setTitle("AlertDialog").setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();
			return true;
		};

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			new AlertDialog.Builder(context).setTitle("Concierge")
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).setCancelable(false).create().show();
			return true;
		};

	}

	private class webClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every navigation is taken over and true is returned, so the WebView never loads on
			// its own: server URLs either open the image viewer, end this screen with result 1, or
			// are loaded here; the second fixed prefix also loads here; anything else goes to an
			// external app via ACTION_VIEW.
			if (url.startsWith(Config.URL + "/")) {
				if (url.contains("/support/fileupload/viewImageFile.do")) {
					Intent i = new Intent(context,
							ImageFileViewActivity_.class);
					i.putExtra("ImageURL", url);
					ImageUploadActivity.this.startActivity(i);
				} else if (url.contains("/sns/mobile/init.do")) {
					ImageUploadActivity.this.setResult(1);
					ImageUploadActivity.this.finish();
				} else
					view.loadUrl(url);
			} else if (url.startsWith("https://sso.portal.example/")) {
				view.loadUrl(url);
			} else {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				ImageUploadActivity.this.startActivity(i);
			}
			// Syncs cookies after every routed navigation so session cookies reach the persistent
			// store.
			CookieSyncManager.getInstance().sync();
			return true;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (ImageUploadActivity.this.mProgress == null) {
				ImageUploadActivity.this.mProgress = new ProgressDialog(
						ImageUploadActivity.this.context);
				ImageUploadActivity.this.mProgress
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				ImageUploadActivity.this.mProgress.setTitle("Loading...");
				ImageUploadActivity.this.mProgress.setMessage("Please wait");
				ImageUploadActivity.this.mProgress.setCancelable(false);
				ImageUploadActivity.this.mProgress.show();
			} else
				ImageUploadActivity.this.mProgress.show();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (ImageUploadActivity.this.mProgress.isShowing())
				ImageUploadActivity.this.mProgress.dismiss();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (ImageUploadActivity.this.mProgress.isShowing())
				ImageUploadActivity.this.mProgress.dismiss();
			// When the edit form finishes loading, a non-empty murl is pushed into it through
			// setUploadUrl in the page.
			if (url.contains("tweetEditForm.do")) {
				if (murl != null && !murl.isEmpty())
					webview.loadUrl("javascript:setUploadUrl(" + JSONObject.quote(murl) + ")");
			}
		}
	}
}
