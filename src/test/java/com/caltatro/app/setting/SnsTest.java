/*
 * Covers the settings screen and the account-link activities. It checks which settings rows appear
 * for Login 0 and Login 1 and what result each row returns. It also checks linking and unlinking
 * through FaceBookOauth_ and TwitterOauth_, the verifier TwitterWebviewActivity returns, and
 * posting through the page's "myJs" JavaScript interface. Tests log in through Portal and log out
 * after each test, and stored tokens are read back through CaltaTroSharedPrefHelper. state()
 * returns the "state" extra a finished activity set; the tests expect 0 after linking, 1 after
 * unlinking, -1 for a token another member linked and -2 with no one logged in.
 */
package com.caltatro.app.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.webkit.WebView;

import com.caltatro.app.Image.ImageUploadActivity_;
import com.caltatro.app.MainActivity_;
import com.caltatro.app.MainFragment;
import com.caltatro.app.Portal;
import com.caltatro.app.R;
import com.caltatro.app.login.ContractActivity_;
import com.caltatro.util.CaltaTroSharedPrefHelper;
import com.caltatro.util.Config;
import com.facebook.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnsTest {
	static { Portal.URL.length(); }

	CaltaTroSharedPrefHelper pref() {
		return CaltaTroSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void logout() {
		Portal.logout();
	}

	/**
	 * Waits until the activity is finishing and checks its result code: 200 for FaceBookOauth_ and
	 * 201 for TwitterOauth_. It returns 99 if no "state" extra was set.
	 */
	static int state(Activity a, int resultCode) {
		Portal.await(() -> a.isFinishing());
		assertEquals(resultCode, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getIntExtra("state", 99);
	}

	/**
	 * Invokes every public method with that name, overloads included, passing the strings as
	 * separate arguments. If no method has that name, nothing happens.
	 */
	static void call(Object js, String method, String... args) throws Exception {
		for (Method m : js.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(js, (Object[]) args);
			}
		}
	}

	/**
	 * Runs the row's click listener directly and expects the screen to finish with result code
	 * 300, then returns the "key" extra.
	 */
	static String clickResult(SettingsActivity_ s, String key) {
		Preference p = s.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		assertTrue(s.isFinishing());
		assertEquals(300, shadowOf(s).getResultCode());
		return shadowOf(s).getResultIntent().getStringExtra("key");
	}

	SettingsActivity_ settings(int login) {
		return Robolectric.buildActivity(SettingsActivity_.class, new Intent().putExtra("Login", login)).setup().get();
	}

	@Test
	public void settingsItemsFollowTheLoginStatus() {
		SettingsActivity_ out = settings(0);
		assertNull(out.findPreference("Logout"));
		assertNull(out.findPreference("Edit"));
		assertNull(out.findPreference("facebook_auth"));
		assertNull(out.findPreference("tweet_auth"));
		out.findPreference("Contract").getOnPreferenceClickListener().onPreferenceClick(out.findPreference("Contract"));
		assertEquals(ContractActivity_.class.getName(), shadowOf(out).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(Config.LOGIN, clickResult(out, "Login"));

		// A stored Facebook token makes the logged-in screen show the facebook_auth row with the
		// logout title.
		pref().setFacebook("linked-token");
		SettingsActivity_ in = settings(1);
		assertNull(in.findPreference("Login"));
		assertNull(in.findPreference("Contract"));
		assertNull(in.findPreference("tweet_auth"));
		assertEquals(in.getString(R.string.facebook_Logout), in.findPreference("facebook_auth").getTitle());
		assertEquals(Config.EDIT, clickResult(in, "Edit"));
		assertEquals(Config.LOGOUT, clickResult(settings(1), "Logout"));

		SettingsActivity_ s = settings(1);
		s.findPreference("facebook_auth").getOnPreferenceClickListener().onPreferenceClick(s.findPreference("facebook_auth"));
		// With a token stored, the row starts FaceBookOauth_ for result with state 1, the unlink
		// value.
		Intent oauth = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(1, oauth.getIntExtra("state", -1));
		// Results with state 1 set the row's title to login and state 0 sets it back to logout.
		// State -2 finishes the screen with the LOGOUT key.
		s.onActivityResult(200, 200, new Intent().putExtra("state", 1));
		assertEquals(s.getString(R.string.facebook_Login), s.findPreference("facebook_auth").getTitle());
		s.onActivityResult(200, 200, new Intent().putExtra("state", 0));
		assertEquals(s.getString(R.string.facebook_Logout), s.findPreference("facebook_auth").getTitle());
		s.onActivityResult(200, 200, new Intent().putExtra("state", -2));
		assertEquals(Config.LOGOUT, shadowOf(s).getResultIntent().getStringExtra("key"));
		assertTrue(s.isFinishing());
	}

	FaceBookOauth_ facebook(int state) {
		return Robolectric.buildActivity(FaceBookOauth_.class, new Intent().putExtra("state", state)).setup().get();
	}

	@Test
	public void facebookLinkAndUnlink() throws Exception {
		Portal.login("bobby88", "Bobby123!");
		FaceBookOauth_ link = facebook(0);
		assertEquals(0, state(link, 200));
		String token = pref().getFacebook();
		assertTrue(token.startsWith("EAA"));
		assertEquals(1, state(facebook(1), 200));
		assertEquals("", pref().getFacebook());

		// a code that another member has linked is refused
		state(facebook(0), 200);
		String linked = pref().getFacebook();
		Portal.login("alice77", "Alice123!");
		// This activity is built without setup so no lifecycle runs. Setting bobby88's token on
		// its background task makes the link attempt under alice77 end with -1.
		FaceBookOauth_ shell = Robolectric.buildActivity(FaceBookOauth_.class).get();
		FaceBookOauthBackgroundTask_.getInstance_(shell).setFacebook(linked);
		assertEquals(-1, state(shell, 200));
		Portal.logout();
		assertEquals(-2, state(facebook(1), 200));
	}

	@Test
	public void twitterLinkThroughOAuth() throws Exception {
		Portal.login("tester01", "Passw0rd!");
		// Clearing the stored pair makes TwitterOauth_ start linking instead of unlinking.
		pref().setTwitter("", "");
		TwitterOauth_ oauth = Robolectric.buildActivity(TwitterOauth_.class).setup().get();
		WebView web = (WebView) oauth.findViewById(R.id.twebView);
		Portal.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(Portal.URL + "/oauth/authorize?oauth_token="));
		// The page only loads the authorize URL; fetching it here yields the callback URL the
		// browser would be sent to.
		String callback = authorize(shadowOf(web).getLastLoadedUrl());
		assertTrue(callback, callback.startsWith("wefu://twitter?"));
		// Passing the callback to the WebViewClient lets it handle the URL as it would during real
		// navigation.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		assertEquals(0, state(oauth, 201));
		assertTrue(pref().getTwitterInfo().get("TWITTER_OAUTH_STOKEN").length() > 0);

		TwitterOauth_ unlink = Robolectric.buildActivity(TwitterOauth_.class).setup().get();
		// With a link already stored, a new TwitterOauth_ unlinks and returns 1.
		assertEquals(1, state(unlink, 201));
		assertEquals("", pref().getTwitter());

		Portal.logout();
		TwitterOauth_ loggedOut = Robolectric.buildActivity(TwitterOauth_.class).setup().get();
		WebView web2 = (WebView) loggedOut.findViewById(R.id.twebView);
		Portal.await(() -> shadowOf(web2).getLastLoadedUrl() != null);
		// When logged out, the callback reaches the activity as an ACTION_VIEW Intent through
		// onNewIntent, and the result is -2.
		loggedOut.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(authorize(shadowOf(web2).getLastLoadedUrl()))));
		assertEquals(-2, state(loggedOut, 201));
	}

	static String authorize(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed so the 302 response and its Location header can be read.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	@Test
	public void twitterWebviewReturnsTheVerifier() {
		TwitterWebviewActivity web = Robolectric.buildActivity(TwitterWebviewActivity.class,
				new Intent().putExtra("URL", Portal.URL + "/oauth/authorize?oauth_token=t")).setup().get();
		WebView view = (WebView) web.findViewById(R.id.twebView);
		assertEquals(Portal.URL + "/oauth/authorize?oauth_token=t", shadowOf(view).getLastLoadedUrl());
		// The verifier v42 in the callback query becomes the oauth_verifier extra of the RESULT_OK
		// result.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "wefu://twitter?oauth_token=t&oauth_verifier=v42");
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		assertEquals("v42", shadowOf(web).getResultIntent().getStringExtra("oauth_verifier"));
	}

	/**
	 * Looks under the log tag "test" for a message starting with "success:100001_", which the post
	 * tests wait for.
	 */
	static boolean posted() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
			if (item.msg.startsWith("success:100001_")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void facebookFromTheMainPage() throws Exception {
		Portal.login("tester01", "Passw0rd!");
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		Portal.await(() -> ((MainFragment) main.mContent).webview != null);
		WebView page = ((MainFragment) main.mContent).webview;
		Object js = shadowOf(page).getJavascriptInterface("myJs");

		// With no stored token, FaceBookWrite posts nothing; after the main looper runs, no
		// success entry has been logged.
		pref().setFacebook("");
		call(js, "FaceBookWrite", "nothing to post");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(!posted());

		call(js, "FaceBookWriteBtn");
		// The button opens a session, stores a token starting with "EAA" and passes the result to
		// the page through a javascript:IsFaceBookAuth( call.
		Portal.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:IsFaceBookAuth("));
		String opened = pref().getFacebook();
		assertTrue(opened.startsWith("EAA"));

		// a closed session signs in again: publish permissions are asked for and the token updates
		Session.getActiveSession().closeAndClearTokenInformation();
		call(js, "FaceBookWriteBtn");
		Portal.await(() -> !pref().getFacebook().equals(opened));
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));

		call(js, "FaceBookWrite", "hello from the page");
		Portal.await(SnsTest::posted);
		// a refused post is logged, not a crash
		call(js, "FaceBookWrite", "");
		Portal.await(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(item -> item.msg.equals("fail:The message is empty.")));
		main.finish();
	}

	@Test
	public void facebookFromTheWriteForm() throws Exception {
		Portal.login("alice77", "Alice123!");
		ImageUploadActivity_ form = Robolectric.buildActivity(ImageUploadActivity_.class).setup().get();
		WebView page = (WebView) form.findViewById(R.id.upladwebView);
		Object js = shadowOf(page).getJavascriptInterface("myJs");
		// The upload form's web view has the same "myJs" interface. Its auth call receives the
		// token starting with "EAA".
		call(js, "FaceBookWriteBtn");
		Portal.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:IsFaceBookAuth(\"EAA"));
		call(js, "FaceBookWrite", "hello from the form");
		Portal.await(SnsTest::posted);
	}
}
