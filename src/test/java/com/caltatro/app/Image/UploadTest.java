/*
 * Robolectric tests that feed picked or provided files into the main screen's content fragment and
 * the write form through onActivityResult. They check that accepted files are uploaded and their
 * ids reach the write form or the page through request codes and JavaScript URLs, and that size
 * and type refusals show as alerts. Before each test, files() signs in and writes four temporary
 * files. start() keeps only the activity started last in controller, and close() destroys that one
 * and signs out. loadedJs and forResult run the main looper until the page or the activity shows
 * the expected effect.
 */
package com.caltatro.app.Image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.caltatro.app.IconActivity_;
import com.caltatro.app.MainActivity_;
import com.caltatro.app.MainFragment;
import com.caltatro.app.Portal;
import com.caltatro.app.R;
import com.caltatro.app.login.ContractActivity_;
import com.caltatro.app.map.MapActivity_;
import com.caltatro.util.Config;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	/**
	 * The exact messages of the size and type alerts, compared with what Portal.alert returns.
	 */
	static final String SIZE_ALERT = "파일 사이즈는 4mb 를 넘을수 없습니다.";
	static final String TYPE_ALERT = "pdf,ppt,pptx,doc,doc,xls,xlsx,hwp 형식만 가능합니다.";
	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards, so the files never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by start() to the activity started last. An activity built directly with
	 * Robolectric.buildActivity is not stored here.
	 */
	ActivityController<?> controller;
	/**
	 * All four files are written again before each test.
	 */
	File photo, big, pdf, text;

	/** The picked content answers one column: the file's path, as the gallery does, or a name. */
	static class PathCursor extends BaseCursor {
		/**
		 * column is the only column name the cursor answers, and path is the value it gives for
		 * that column.
		 */
		final String column, path;

		PathCursor(String column, String path) {
			this.column = column;
			this.path = path;
		}

		@Override
		public int getCount() {
			// A single row, with moveToFirst always succeeding, so the reader finds exactly one
			// result.
			return 1;
		}

		@Override
		public boolean moveToFirst() {
			return true;
		}

		@Override
		public int getColumnIndex(String column) {
			// Any other column name gives -1. Asking a DATA cursor for DISPLAY_NAME therefore sees
			// that column as absent.
			return column.equals(this.column) ? 0 : -1;
		}

		@Override
		public String getString(int column) {
			// The index is ignored, because only the single known column can have been looked up.
			return path;
		}

		@Override
		public void close() {
		}
	}

	@Before
	public void files() throws Exception {
		// Signing in here gives every upload request the session cookie. Tests that need to be
		// signed out call Portal.logout themselves.
		Portal.login("tester01", "Passw0rd!");
		photo = tmp.newFile("photo.png");
		// The file is a real PNG copied from the app's resources, so it decodes as an image.
		// REPLACE_EXISTING is needed because newFile has already created the file, empty.
		Files.copy(Paths.get("src/main/res/drawable/logo_01.png"), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		big = tmp.newFile("big.pdf");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// setLength extends the file to 4096000 bytes without writing any content. The tests
			// expect a file of this size to raise SIZE_ALERT.
			f.setLength(4096000);
		}
		pdf = tmp.newFile("report.pdf");
		// The PDF is small and has an accepted extension. notes.txt has an extension the file
		// picker refuses.
		Files.write(pdf.toPath(), "%PDF-1.4 report".getBytes());
		text = tmp.newFile("notes.txt");
		Files.write(text.toPath(), "notes".getBytes());
	}

	@After
	public void close() {
		if (controller != null) {
			// The controller is taken through pause, stop and destroy in lifecycle order.
			controller.pause().stop().destroy();
		}
		Portal.logout();
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume. Keeping its controller lets
		// close() tear it down.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controller = c;
		return c.get();
	}

	MainActivity_ main() {
		MainActivity_ main = start(MainActivity_.class, null);
		// The fragment's web view is not there as soon as setup returns. Waiting for it keeps
		// later casts and shadowOf(webview) calls from failing.
		Portal.await(() -> ((MainFragment) main.mContent).webview != null);
		return main;
	}

	Intent picked(Activity activity, File file) {
		// Each file gets its own content URI. Querying that URI returns a cursor whose DATA column
		// holds the file's real path, as a gallery pick would.
		Uri uri = Uri.parse("content://picked/" + file.getName());
		shadowOf(activity.getContentResolver()).setCursor(uri, new PathCursor(MediaStore.MediaColumns.DATA, file.getPath()));
		return new Intent().setData(uri);
	}

	/** Content of a provider that gives no path: no cursor at all, or only a display name. */
	Intent content(Activity activity, File file, String name) throws Exception {
		// The URI carries only the name's hash, so the app cannot learn a path or a file name from
		// it. With a null name no cursor is registered at all.
		Uri uri = Uri.parse("content://provider/document/" + file.getName().hashCode());
		if (name != null) {
			shadowOf(activity.getContentResolver()).setCursor(uri, new PathCursor(OpenableColumns.DISPLAY_NAME, name));
		}
		// Opening the URI gives the file's bytes, so the app has to read the content through the
		// stream.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
		return new Intent().setData(uri);
	}

	static String loadedJs(WebView view, String function) {
		// String.valueOf turns a null URL into "null", so the wait keeps looping instead of
		// throwing. The wait ends on any earlier matching URL too, which is why the tests load
		// about:blank before expecting a second call of the same function.
		Portal.await(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith("javascript:" + function));
		return shadowOf(view).getLastLoadedUrl();
	}

	static ShadowActivity.IntentForResult forResult(Activity a) {
		// getNext... removes the entry it returns, so each call waits for a new start.
		Portal.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void pickedPhotoIsUploadedAndOpensTheWriteForm() {
		MainActivity_ main = main();
		// Code 101 is the image pick. The upload's id comes back as the "url" extra of the write
		// form, which is started with request code 200.
		main.mContent.onActivityResult(101, Activity.RESULT_OK, picked(main, photo));
		ShadowActivity.IntentForResult form = forResult(main);
		assertEquals(200, form.requestCode);
		assertEquals(ImageUploadActivity_.class.getName(), form.intent.getComponent().getClassName());
		assertTrue(form.intent.getStringExtra("url").matches("\\d+"));
	}

	@Test
	public void pickedFilesAreCheckedForTypeAndSize() {
		MainActivity_ main = main();
		// Code 103 is the file pick. The file: URIs used with it have no cursor, so the app reads
		// the path from the URI itself.
		main.mContent.onActivityResult(101, Activity.RESULT_OK, picked(main, big));
		assertEquals(SIZE_ALERT, Portal.alert());
		main.mContent.onActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		assertEquals(TYPE_ALERT, Portal.alert());
		main.mContent.onActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
		assertEquals(SIZE_ALERT, Portal.alert());
		// None of the refused picks started the form.
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		// A small PDF passes both the type check and the size check.
		main.mContent.onActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
		assertEquals(ImageUploadActivity_.class.getName(), forResult(main).intent.getComponent().getClassName());
	}

	@Test
	public void contentWithoutAPathIsCopiedAndUploaded() throws Exception {
		MainActivity_ main = main();
		// This covers both path-less cases: an image with no cursor, and a document whose cursor
		// gives only its display name.
		main.mContent.onActivityResult(101, Activity.RESULT_OK, content(main, photo, null));
		assertEquals(200, forResult(main).requestCode);
		main.mContent.onActivityResult(103, Activity.RESULT_OK, content(main, pdf, "report.pdf"));
		assertEquals(ImageUploadActivity_.class.getName(), forResult(main).intent.getComponent().getClassName());

		// Inside the form, an accepted pick starts no activity. The form passes the upload's
		// numeric id, in double quotes, to setUploadUrl.
		ImageUploadActivity_ form = start(ImageUploadActivity_.class, new Intent());
		form.onActivityResult(101, Activity.RESULT_OK, content(form, photo, null));
		assertTrue(loadedJs(form.webview, "setUploadUrl").matches("javascript:setUploadUrl\\(\"\\d+\"\\)"));
		// Replacing the last URL makes the next loadedJs wait for a new setUploadUrl call.
		form.webview.loadUrl("about:blank");
		form.onActivityResult(103, Activity.RESULT_OK, content(form, pdf, "report.pdf"));
		assertTrue(loadedJs(form.webview, "setUploadUrl").matches("javascript:setUploadUrl\\(\"\\d+\"\\)"));
	}

	@Test
	public void portalRefusalsAreShown() throws Exception {
		MainActivity_ main = main();
		// A text file sent under the image code gets a different alert from TYPE_ALERT.
		main.mContent.onActivityResult(101, Activity.RESULT_OK, picked(main, text));
		assertEquals("이미지 파일만 올릴 수 있습니다.", Portal.alert());

		// Once the cookie is gone, the same valid photo brings up the login_request string.
		Portal.logout();
		main.mContent.onActivityResult(101, Activity.RESULT_OK, picked(main, photo));
		assertEquals(main.getString(R.string.login_request), Portal.alert());
	}

	@Test
	public void failedRequestOnlyClosesTheProgress() {
		MainActivity_ main = main();
		// The file is never created, so the request fails. The test waits for a progress dialog to
		// appear and then close, and checks that no newer dialog, such as an error alert, replaced
		// it.
		main.mContent.onActivityResult(101, Activity.RESULT_OK, picked(main, new File(tmp.getRoot(), "gone.png")));
		Portal.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog progress = ShadowDialog.getLatestDialog();
		Portal.await(() -> !progress.isShowing());
		assertTrue(progress == ShadowDialog.getLatestDialog());
	}

	@Test
	public void profilePhotoMapAndEmoticonGoToThePage() throws Exception {
		MainActivity_ main = main();
		WebView page = ((MainFragment) main.mContent).webview;
		((MainFragment) main.mContent).TargetID = "tester01";
		main.mContent.onActivityResult(104, Activity.RESULT_OK, picked(main, photo));
		// the page gets the new image's id and address; the viewer then shows that image
		String js = loadedJs(page, "chgProfileImg");
		Matcher id = Pattern.compile("chgProfileImg\\('(\\d+)'").matcher(js);
		assertTrue(js, id.find());

		ImageFileViewActivity_ viewer = start(ImageFileViewActivity_.class, new Intent()
				.putExtra("ImageURL", Config.URL + "/support/fileupload/viewImageFile.do?fileId=" + id.group(1)));
		Portal.await(() -> viewer.ImageFileViewActivity_imageView.getDrawable() != null);
		// 24 is the pixel width the test expects of the copied PNG once it has been served back.
		assertEquals(24, ((BitmapDrawable) viewer.ImageFileViewActivity_imageView.getDrawable()).getBitmap().getWidth());

		// The map loads MAP_URL. Its select button finishes with RESULT_OK and a "url" extra
		// naming a non-empty capture file.
		MapActivity_ map = Robolectric.buildActivity(MapActivity_.class).setup().get();
		assertEquals(Config.MAP_URL, shadowOf((WebView) map.findViewById(R.id.map_webview)).getLastLoadedUrl());
		map.findViewById(R.id.map_select_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		File shot = new File(shadowOf(map).getResultIntent().getStringExtra("url"));
		assertTrue(shot.length() > 0);
		// On the main screen 105 is the map code. Its upload is reported with single quotes,
		// whereas the form uses double quotes.
		main.mContent.onActivityResult(105, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertTrue(loadedJs(page, "setUploadUrl").matches("javascript:setUploadUrl\\('\\d+'\\)"));

		// With code 106 the emoticon text goes to the page directly, without an upload. The call
		// happens at once, so the last URL is read without waiting.
		main.mContent.onActivityResult(106, Activity.RESULT_OK, new Intent().putExtra("emoticon", "(^_^)"));
		assertEquals("javascript:setUploadUrl('(^_^)')", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void writeFormAttachesAndCloses() throws Exception {
		ImageUploadActivity_ form = start(ImageUploadActivity_.class, new Intent().putExtra("url", "5001"));
		CookieSyncManager.createInstance(form); // as the main screen, which opens the form, has done
		WebViewClient client = shadowOf(form.webview).getWebViewClient();
		// The shadow web view loads no pages, so the page-started and page-finished callbacks are
		// called by hand. After the page finishes, the form passes its "url" extra to
		// setUploadUrl.
		assertEquals(Config.WRITEFORM_URL, shadowOf(form.webview).getLastLoadedUrl());
		client.onPageStarted(form.webview, Config.WRITEFORM_URL, null);
		client.onPageFinished(form.webview, Config.WRITEFORM_URL);
		assertEquals("javascript:setUploadUrl(\"5001\")", shadowOf(form.webview).getLastLoadedUrl());

		// The form's page calls this interface under the name "myJs". Each selector starts its own
		// picker for a result, and forResult consumes each one in turn.
		ImageUploadActivity.MyJavaScriptInterface js = (ImageUploadActivity.MyJavaScriptInterface) shadowOf(form.webview).getJavascriptInterface("myJs");
		js.SelectImage();
		assertEquals(101, forResult(form).requestCode);
		js.SelectFile();
		ShadowActivity.IntentForResult files = forResult(form);
		assertEquals(103, files.requestCode);
		assertEquals("*/*", files.intent.getType());
		assertEquals("application/pdf", files.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)[0]);
		js.SelectMap();
		assertEquals(MapActivity_.class.getName(), forResult(form).intent.getComponent().getClassName());
		js.SelectEmoticon();
		assertEquals(IconActivity_.class.getName(), forResult(form).intent.getComponent().getClassName());

		form.onActivityResult(101, Activity.RESULT_OK, picked(form, photo));
		assertTrue(loadedJs(form.webview, "setUploadUrl").matches("javascript:setUploadUrl\\(\"\\d+\"\\)"));
		form.webview.loadUrl("about:blank");
		form.onActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
		assertTrue(loadedJs(form.webview, "setUploadUrl").matches("javascript:setUploadUrl\\(\"\\d+\"\\)"));
		// The form checks type and size as the main screen does, including size under the image
		// code.
		form.onActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		assertEquals(TYPE_ALERT, Portal.alert());
		form.onActivityResult(101, Activity.RESULT_OK, picked(form, big));
		assertEquals(SIZE_ALERT, Portal.alert());
		// In the form, 105 is the emoticon code, while the main screen uses it for the map. The
		// "(" prefix keeps the earlier numeric setUploadUrl call from satisfying the wait.
		form.onActivityResult(105, Activity.RESULT_OK, new Intent().putExtra("emoticon", "(T_T)"));
		assertEquals("javascript:setUploadUrl(\"(T_T)\")", loadedJs(form.webview, "setUploadUrl(\"("));

		// a foreign page that merely names the portal's address goes to the browser
		String foreign = "http://other.example/?next=" + Config.MAIN_URL;
		// A foreign address is started as an activity with that URI and leaves the form open. Only
		// the portal's own main address finishes the form.
		client.shouldOverrideUrlLoading(form.webview, foreign);
		assertEquals(Uri.parse(foreign), shadowOf(form).getNextStartedActivity().getData());
		assertFalse(form.isFinishing());
		client.shouldOverrideUrlLoading(form.webview, Config.MAIN_URL);
		assertTrue(form.isFinishing());
	}

	@Test
	public void writeFormClosesTheProgressWhenThePortalRefusesFacebook() {
		// The test signs out first, so the Facebook write step finds no session. It passes once
		// the progress dialog exists and is no longer showing.
		Portal.logout();
		ImageUploadActivity_ form = start(ImageUploadActivity_.class, new Intent());
		((ImageUploadActivity.MyJavaScriptInterface) shadowOf(form.webview).getJavascriptInterface("myJs")).FaceBookWriteBtn();
		Portal.await(() -> form.mProgress != null && !form.mProgress.isShowing());
	}

	@Test
	public void writeFormTermsAndCancelledFacebookSignInClose() {
		ImageUploadActivity_ form = start(ImageUploadActivity_.class, new Intent());
		((ImageUploadActivity.MyJavaScriptInterface) shadowOf(form.webview).getJavascriptInterface("myJs")).joinMember();
		assertEquals(ContractActivity_.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(form.isFinishing());

		ImageUploadActivity_ other = start(ImageUploadActivity_.class, new Intent());
		// A cancelled Facebook authorization with null data closes the active session and finishes
		// the form.
		other.onActivityResult(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_CANCELED, null);
		assertTrue(Session.getActiveSession().isClosed());
		assertTrue(other.isFinishing());
	}

	@Test
	public void emoticonPicker() {
		IconActivity_ icons = start(IconActivity_.class, null);
		TextView title = (TextView) icons.findViewById(R.id.icon_title);
		GridView grid = (GridView) icons.findViewById(R.id.iconlv);
		// The picker opens on the first section, and the grid holds all of ic_1.
		assertEquals(icons.getString(R.string.title_section1), title.getText().toString());
		assertEquals(icons.getResources().getStringArray(R.array.ic_1).length, grid.getAdapter().getCount());
		int[] buttons = { R.id.icon_bt1, R.id.icon_bt2, R.id.icon_bt3, R.id.icon_bt4, R.id.icon_bt5 };
		int[] titles = { R.string.title_section1, R.string.title_section2, R.string.title_section3, R.string.title_section4, R.string.title_section5 };
		int[] arrays = { R.array.ic_1, R.array.ic_2, R.array.ic_3, R.array.ic_4, R.array.ic_5 };
		// Each of the five buttons switches both the title and the grid. The loop ends on section
		// 5, so clicking position 1 returns ic_5[1].
		for (int i = 0; i < 5; i++) {
			icons.findViewById(buttons[i]).performClick();
			assertEquals(icons.getString(titles[i]), title.getText().toString());
			assertEquals(icons.getResources().getStringArray(arrays[i])[0], grid.getAdapter().getItem(0));
		}
		grid.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(icons).getResultCode());
		assertEquals(icons.getResources().getStringArray(R.array.ic_5)[1], shadowOf(icons).getResultIntent().getStringExtra("emoticon"));
		assertTrue(icons.isFinishing());

		IconActivity_ closed = start(IconActivity_.class, null);
		// The close button finishes the picker. The test does not check a result here.
		closed.findViewById(R.id.icon_close_btn).performClick();
		assertTrue(closed.isFinishing());
	}
}
