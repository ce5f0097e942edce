/*
 * Robolectric tests of the main activity: the left and right slide menus, the title tabs, the back
 * key, the page's JavaScript calls, link routing in its WebViewClient and its handling of returned
 * results. A final test covers the top-menu activity's link filter. Each test opens the activity
 * through open(), which waits for the fragment's web view. close() destroys the activity and signs
 * out. The helpers read the last loaded URL or consume the next started activity, so each started
 * activity is checked once. Tests that need a session sign in before open().
 */
package com.caltatro.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;

import com.caltatro.app.Image.ImageFileViewActivity_;
import com.caltatro.app.Image.ImageUploadActivity_;
import com.caltatro.app.login.ContractActivity_;
import com.caltatro.app.setting.SettingsActivity_;
import com.caltatro.app.topmenu.TopMenuActivity_;
import com.caltatro.menu.LeftMenuFragment;
import com.caltatro.menu.RightMenuFragment;
import com.caltatro.util.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Reading Portal.URL runs Portal's static initializer, which fills in the caltatro.url
	 * property when it is absent.
	 */
	static final String BASE = Portal.URL;
	ActivityController<MainActivity_> controller;
	MainActivity_ main;

	MainActivity_ open() {
		// The controller and the activity are stored in fields so that the helpers and close() can
		// reach them.
		controller = Robolectric.buildActivity(MainActivity_.class).setup();
		main = controller.get();
		// The web view appears only after setup, so helpers that use page() need this wait.
		Portal.await(() -> page() != null);
		return main;
	}

	@After
	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		Portal.logout();
	}

	WebView page() {
		return ((MainFragment) main.mContent).webview;
	}

	/**
	 * This waits only for the web view to exist, not for a URL to change. It relies on each click
	 * or call loading its URL synchronously.
	 */
	String loaded() {
		Portal.await(() -> page() != null);
		return shadowOf(page()).getLastLoadedUrl();
	}

	MainFragment.MyJavaScriptInterface js() {
		return (MainFragment.MyJavaScriptInterface) shadowOf(page()).getJavascriptInterface("myJs");
	}

	/**
	 * The returned intent is removed from the shadow's queue, so the next call waits for a new
	 * start.
	 */
	Intent started() {
		Portal.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * isShown is true only when the frame and all its ancestors are visible.
	 */
	boolean shown(int frame) {
		return main.findViewById(frame).isShown();
	}

	@Test
	public void leftMenuOpensPagesUnchecksTabsAndCloses() {
		open();
		ExpandableListView list = (ExpandableListView) main.mFrag.getView().findViewById(R.id.left_menu_frame_list);
		LeftMenuFragment left = (LeftMenuFragment) main.mFrag;
		// Each row gives a group, a child (-1 for a group clicked with no child) and the URL
		// expected. For example, group 2, child 3 loads TIME_URL4.
		Object[][] cases = { { 0, -1, Config.MAIN_URL }, { 1, 0, Config.HOME_URL1 }, { 1, 2, Config.HOME_URL4 },
				{ 2, 1, Config.TIME_URL2 }, { 2, 3, Config.TIME_URL4 }, { 3, -1, Config.EVENT_URL } };
		for (Object[] c : cases) {
			// The menu is opened and a tab checked before every click, so each row proves that the
			// click cleared both.
			main.sm.toggle();
			main.title_center_btn_1.setChecked(true);
			left.childClickListener.onChildClick(list, null, (Integer) c[0], (Integer) c[1], 0);
			assertEquals(c[2], loaded());
			assertFalse(main.title_center_btn_1.isChecked());
			assertFalse(main.sm.isMenuShowing());
		}
	}

	@Test
	public void settingsAskTheSessionCheckWithTheWebCookie() throws Exception {
		Portal.login("tester01", "Passw0rd!");
		open();
		// Group 5 opens settings. Its "Login" extra is 1 while the session cookie is present and 0
		// after sign-out.
		main.onLeftFragmentInteraction(null, null, Config.GROUPNUM.GROUP5.ordinal(), -1, 0);
		Intent settings = started();
		assertEquals(SettingsActivity_.class.getName(), settings.getComponent().getClassName());
		assertEquals(1, settings.getIntExtra("Login", -1));

		Portal.logout();
		main.onLeftFragmentInteraction(null, null, Config.GROUPNUM.GROUP5.ordinal(), -1, 0);
		assertEquals(0, started().getIntExtra("Login", -1));
	}

	@Test
	public void rightMenuOpensPagesAndShowsPolledCounts() throws Exception {
		Portal.login("tester01", "Passw0rd!");
		open();
		RightMenuFragment right = (RightMenuFragment) main.mFrag2;
		// Group 0, child 3 loads GROUP_URL4, and group 1, child 0 loads PEOPLE_URL1.
		right.childClickListener.onChildClick(right.mListView, null, 0, 3, 0);
		assertEquals(Config.GROUP_URL4, loaded());
		right.childClickListener.onChildClick(right.mListView, null, 1, 0, 0);
		assertEquals(Config.PEOPLE_URL1, loaded());

		// The counts come from polling the portal. Once the third badge is visible, the badges and
		// the menu rows show the polled numbers in parentheses.
		Portal.await(() -> main.title_center_count_back3.getVisibility() == View.VISIBLE);
		assertEquals("1", main.title_center_count1.getText().toString());
		assertEquals("1", main.title_center_count2.getText().toString());
		assertEquals("2", main.title_center_count3.getText().toString());
		assertEquals("내 그룹(1)", text(right, 0, 0));
		assertEquals("추천 그룹(2)", text(right, 0, 1));
		assertEquals("팔로워(1)", text(right, 1, 0));
	}

	String text(RightMenuFragment right, int group, int child) {
		// The row is built fresh with a null convertView, so it shows the adapter's current text.
		View row = right.adapter.getChildView(group, child, false, null, right.mListView);
		return ((android.widget.TextView) row.findViewById(R.id.left_menu_row_title)).getText().toString();
	}

	@Test
	public void loggedOutPollHidesTheBadges() {
		open();
		// The badges are forced visible first. The signed-out poll must hide all three and set
		// LoginStatus to 0.
		main.title_center_count_back1.setVisibility(View.VISIBLE);
		main.title_center_count_back2.setVisibility(View.VISIBLE);
		main.title_center_count_back3.setVisibility(View.VISIBLE);
		Portal.await(() -> main.title_center_count_back1.getVisibility() == View.GONE);
		assertEquals(View.GONE, main.title_center_count_back2.getVisibility());
		assertEquals(View.GONE, main.title_center_count_back3.getVisibility());
		assertEquals(0, main.LoginStatus);
	}

	@Test
	public void titleTabsAndMenuButtons() {
		open();
		// Clicking tab 2 loads its URL and unchecks tabs 1 and 3.
		main.title_center_btn_1.setChecked(true);
		main.title_center_btn_3.setChecked(true);
		main.title_center_btn_2.performClick();
		assertEquals(Config.TOP_URL2, loaded());
		assertFalse(main.title_center_btn_1.isChecked());
		assertFalse(main.title_center_btn_3.isChecked());
		main.title_center_btn_3.performClick();
		assertEquals(Config.TOP_URL3, loaded());
		main.title_center_btn_1.performClick();
		assertEquals(Config.TOP_URL1, loaded());

		// Each title button toggles its own menu. The right menu shows while the left frame is
		// hidden, and a second press closes the menu.
		main.tilte_left_bnt.performClick();
		assertTrue(shown(R.id.left_menu_frame));
		main.tilte_left_bnt.performClick();
		assertFalse(main.sm.isMenuShowing());
		main.title_right_btn.performClick();
		assertTrue(shown(R.id.right_menu_frame));
		assertFalse(shown(R.id.left_menu_frame));
		main.title_right_btn.performClick();
		assertFalse(main.sm.isMenuShowing());
	}

	@Test
	public void backGoesBackOrAsksToQuit() {
		open();
		// When the page can go back, back calls goBack exactly once.
		shadowOf(page()).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, shadowOf(page()).getGoBackInvocations());

		// On the login page back asks to quit even though canGoBack is still true. The negative
		// button keeps the activity.
		page().loadUrl(Config.LOGIN);
		main.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Portal.await(() -> !ask.isShowing());
		assertFalse(main.isFinishing());

		// With no history, the positive button finishes the activity.
		shadowOf(page()).setCanGoBack(false);
		main.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Portal.await(() -> main.isFinishing());
	}

	@Test
	public void pageCallsOpenScreens() {
		open();
		js().joinMember();
		assertEquals(ContractActivity_.class.getName(), started().getComponent().getClassName());
		String image = BASE + "/support/fileupload/viewImageFile.do?fileId=1";
		js().viewImageFile(image);
		Intent viewer = started();
		assertEquals(ImageFileViewActivity_.class.getName(), viewer.getComponent().getClassName());
		assertEquals(image, viewer.getStringExtra("ImageURL"));
		js().SelectMap();
		// These starts are synchronous, so the next started-for-result entry is read without
		// waiting: 105 for the map and 106 for emoticons.
		assertEquals(105, shadowOf(main).getNextStartedActivityForResult().requestCode);
		js().SelectEmoticon();
		ShadowActivity.IntentForResult emoticon = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(106, emoticon.requestCode);
		assertEquals(IconActivity_.class.getName(), emoticon.intent.getComponent().getClassName());
	}

	@Test
	public void loggedOutPickersLoadTheLoginPage() {
		open();
		// Signed out, the image picker loads the login page and starts nothing.
		js().SelectImage();
		Portal.await(() -> Config.LOGIN.equals(shadowOf(page()).getLastLoadedUrl()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void loggedInPickersOpen() throws Exception {
		Portal.login("tester01", "Passw0rd!");
		open();
		js().SelectImage();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, forResult(101).intent.getData());
		js().SelectFile();
		Intent files = forResult(103).intent;
		assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
		assertEquals("*/*", files.getType());
		assertEquals("application/pdf", files.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)[0]);
		js().setProfileImg("tester01");
		forResult(104);
		assertEquals("tester01", ((MainFragment) main.mContent).TargetID);
		js().WriteTweet();
		assertEquals(ImageUploadActivity_.class.getName(), forResult(200).intent.getComponent().getClassName());
	}

	/**
	 * Waits for the next start for result, consumes it and checks its request code.
	 */
	ShadowActivity.IntentForResult forResult(int requestCode) {
		Portal.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, r.requestCode);
		return r;
	}

	@Test
	public void linksStayInThePortalOrGoToTheBrowser() {
		open();
		WebViewClient client = shadowOf(page()).getWebViewClient();
		String portalPage = BASE + "/sns/mobile/home.do";
		// Portal pages are loaded in the same web view, and the call returns true. The sign-on
		// address also loads in place. An image-view address opens the viewer. Any other host is
		// sent to ACTION_VIEW, which leaves the page's last URL unchanged.
		assertTrue(client.shouldOverrideUrlLoading(page(), portalPage));
		assertEquals(portalPage, shadowOf(page()).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(page(), "https://sso.portal.example/login");
		assertEquals("https://sso.portal.example/login", shadowOf(page()).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(page(), BASE + "/support/fileupload/viewImageFile.do?fileId=7");
		assertEquals(ImageFileViewActivity_.class.getName(), started().getComponent().getClassName());
		client.shouldOverrideUrlLoading(page(), "http://elsewhere.example/");
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/", browser.getDataString());
		assertEquals("https://sso.portal.example/login", shadowOf(page()).getLastLoadedUrl());
	}

	@Test
	public void resultsLoadTheReturnedAddressOrReload() {
		open();
		// Result code 100 loads the "key" extra. Request 300 with result 300 loads it and resets
		// LoginStatus to 0. Request 200 with null data reloads the page once.
		main.onActivityResult(1, 100, new Intent().putExtra("key", Config.EDIT));
		assertEquals(Config.EDIT, loaded());
		main.LoginStatus = 1;
		main.onActivityResult(300, 300, new Intent().putExtra("key", Config.LOGOUT));
		assertEquals(Config.LOGOUT, loaded());
		assertEquals(0, main.LoginStatus);
		main.onActivityResult(200, 0, null);
		assertEquals(1, shadowOf(page()).getReloadInvocations());
	}

	@Test
	public void topMenuLoadsAndFollowsOnlyPortalPages() {
		String portalPage = BASE + "/sns/mobile/notice.do";
		// The top menu loads its "url" extra and then follows only portal pages. A foreign link
		// leaves the last URL unchanged.
		WebView top = (WebView) Robolectric.buildActivity(TopMenuActivity_.class,
				new Intent().putExtra("url", portalPage)).setup().get().findViewById(R.id.topmenu_webview);
		assertEquals(portalPage, shadowOf(top).getLastLoadedUrl());
		shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, "http://elsewhere.example/");
		assertEquals(portalPage, shadowOf(top).getLastLoadedUrl());
		shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, BASE + "/sns/mobile/x.do");
		assertEquals(BASE + "/sns/mobile/x.do", shadowOf(top).getLastLoadedUrl());

		WebView foreign = (WebView) Robolectric.buildActivity(TopMenuActivity_.class,
				new Intent().putExtra("url", BASE + ".elsewhere.example/")).setup().get().findViewById(R.id.topmenu_webview);
		assertNull(shadowOf(foreign).getLastLoadedUrl());
	}
}
