/*
 * Robolectric tests of the push path: GCM registration, GCMIntentService turning a message into a
 * notification and a popup, NotiPopUp and PushBroadCastReceiver opening the notice, and Intro_
 * handing the notice to the main activity, which opens NotiPopUpDetail_. running() fakes whether
 * the main activity is the top task, which decides between opening the detail directly and going
 * through Intro_. Default preferences decide vibration, sound, notifications and popups. A
 * communityId of "E000" shows the description in the popup, and clicking it opens nothing.
 */
package com.caltatro.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltatro.util.Config;
import com.caltatro.util.SharedPrefHelper;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Application app;
	ActivityController<MainActivity_> main;

	@Before
	public void setUp() {
		// The value is read only for its side effect: it runs Portal's static initializer, so the
		// portal address properties are set before any activity starts.
		Portal.URL.length();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	/**
	 * Running means one task whose top activity is MainActivity_. Not running means an empty task
	 * list.
	 */
	void running(boolean running) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity_.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(running ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
	}

	Intent introStarts(Intent launch) {
		// Marking R.raw.a as loaded lets the intro go on and start its next activity.
		Intro_ intro = Robolectric.buildActivity(Intro_.class, launch).setup().get();
		shadowOf(intro.soundManager).notifyResourceLoaded(R.raw.a, true);
		Portal.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
		return shadowOf(intro).getNextStartedActivity();
	}

	Intent started() {
		// The service and the receiver start activities from the application context, so the
		// application's shadow is read.
		Portal.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	Intent push(String sType, String communityId) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("sType", sType).putExtra("communityId", communityId)
				.putExtra("message", "새 글이 있습니다").putExtra("conDis", "공지 내용").putExtra("connUrl", Config.URL + "/sns/mobile/notice.do");
	}

	void receive(Intent intent) {
		// onHandleIntent is called directly on the test thread, so the message is handled before
		// this returns.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	@Test
	public void registrationIsKeptAndHandedToTheLoginPage() {
		// The first intro run starts the registration service. Handling that intent stores an id
		// beginning with "APA91". The second intro run saves it under REG_ID, and the login page's
		// finish passes it to setRegID.
		introStarts(null);
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		receive(registration);
		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(regId.startsWith("APA91"));

		introStarts(null);
		assertEquals(regId, SharedPrefHelper.Instance(app).getSharedPreferences(Config.REG_ID, null));
		main = Robolectric.buildActivity(MainActivity_.class).setup();
		Portal.await(() -> ((MainFragment) main.get().mContent).webview != null);
		WebView page = ((MainFragment) main.get().mContent).webview;
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, Config.LOGIN, null);
		client.onPageFinished(page, Config.LOGIN);
		assertEquals("javascript:setRegID('" + regId + "')", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void noticeMakesNotificationAndPopUp() {
		running(true);
		receive(push("2", "C100"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// GCMIntentService.id is static and read after each receive, so it names the notification
		// just posted. With default preferences it vibrates, and because the app is running the
		// popup opens with Run true.
		Notification n = shadowOf(nm).getNotification(GCMIntentService.id);
		assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
		Intent popup = started();
		assertEquals(NotiPopUp.class.getName(), popup.getComponent().getClassName());
		assertEquals("C100", popup.getStringExtra("communityId"));
		assertEquals("공지 내용", popup.getStringExtra("dis"));
		assertEquals(GCMIntentService.id, popup.getIntExtra("noti", 0));
		assertTrue(popup.getBooleanExtra("Run", false));

		// With BUZZ off, alarm list "1" and the popup off, the next notice plays R.raw.b and opens
		// no popup.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("BUZZ", false).putString("alram_list", "1")
				.putBoolean("POPUP", false).commit();
		// The first id is saved because each notification gets a new id, and both notifications
		// stay posted with their own content intents.
		int first = GCMIntentService.id;
		receive(push("0", "C200"));
		assertEquals("android.resource://com.caltatro.app/" + R.raw.b, shadowOf(nm).getNotification(GCMIntentService.id).sound.toString());
		assertNull(shadowOf(app).getNextStartedActivity());
		// each notification opens its own notice
		assertEquals("C100", shadowOf(shadowOf(nm).getNotification(first).contentIntent).getSavedIntent().getStringExtra("communityId"));
		assertEquals("C200", shadowOf(shadowOf(nm).getNotification(GCMIntentService.id).contentIntent).getSavedIntent().getStringExtra("communityId"));

		// With ALRAM off, nothing is posted and no popup opens, even though POPUP is on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ALRAM", false).putBoolean("POPUP", true).commit();
		int before = shadowOf(nm).size();
		receive(push("0", "C100"));
		assertEquals(before, shadowOf(nm).size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	NotiPopUp popUp(String sType, String communityId, boolean run) {
		Intent i = new Intent().putExtra("sType", sType).putExtra("communityId", communityId).putExtra("msg", "새 글이 있습니다")
				.putExtra("dis", "공지 내용").putExtra("url", "u").putExtra("noti", 7).putExtra("Run", run);
		return Robolectric.buildActivity(NotiPopUp.class, i).setup().get();
	}

	@Test
	public void popUpShowsTheNoticeByType() {
		// Types "0" to "3" show logo_01 to logo_04, and the unknown type "9" falls back to
		// logo_01.
		int[] logos = { R.drawable.logo_01, R.drawable.logo_02, R.drawable.logo_03, R.drawable.logo_04, R.drawable.logo_01 };
		String[] types = { "0", "1", "2", "3", "9" };
		for (int i = 0; i < types.length; i++) {
			NotiPopUp p = popUp(types[i], "C1", false);
			ImageView logo = (ImageView) p.findViewById(R.id.title_img);
			assertEquals(logos[i], shadowOf(logo.getDrawable()).getCreatedFromResId());
			assertEquals("새 글이 있습니다", ((TextView) p.findViewById(R.id.message)).getText().toString());
		}
		// For "E000" the popup shows the "dis" text instead of "msg".
		NotiPopUp ad = popUp("0", "E000", false);
		assertEquals("공지 내용", ((TextView) ad.findViewById(R.id.message)).getText().toString());
		ad.findViewById(R.id.close_btn).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void popUpOpensTheNotice() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The popup's "noti" extra is 7, so opening the notice cancels this notification. With Run
		// false it goes through Intro_, carrying Action "noti" and the URL as param.
		nm.notify(7, new Notification());
		NotiPopUp stopped = popUp("1", "C1", false);
		stopped.findViewById(R.id.bt_view).performClick();
		assertNull(shadowOf(nm).getNotification(7));
		Intent intro = shadowOf(stopped).getNextStartedActivity();
		assertEquals(Intro_.class.getName(), intro.getComponent().getClassName());
		assertEquals("noti", intro.getStringExtra("Action"));
		assertEquals("u", intro.getStringExtra("param"));
		assertTrue(stopped.isFinishing());

		// With the main activity running and Run true, clicking the message opens the detail
		// titled with the message.
		main = Robolectric.buildActivity(MainActivity_.class).setup();
		running(true);
		popUp("1", "C1", true).findViewById(R.id.message).performClick();
		Intent detail = started();
		assertEquals(NotiPopUpDetail_.class.getName(), detail.getComponent().getClassName());
		assertEquals("새 글이 있습니다", detail.getStringExtra("title"));
		popUp("1", "E000", true).findViewById(R.id.ll).performClick();
		// The looper is idled so that any delayed start would have happened before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		// another app's broadcast of the same action opens nothing
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		// The broadcast is sent from another package's context with the receiver's action, and
		// nothing opens.
		app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.caltatro.app.broadcastreceiver")
				.putExtra("Action", "noti").putExtra("communityId", "C1").putExtra("param", "http://other.example/"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void notificationClickOpensTheNotice() {
		Intent click = new Intent().putExtra("communityId", "C1").putExtra("title", "새 글").putExtra("url", "u");
		running(true);
		// While the app is running, the click opens the detail with its "url". Otherwise it goes
		// through Intro_ with Action "Push" and the title as param2. "E000" opens nothing.
		new PushBroadCastReceiver().onReceive(app, click);
		Intent detail = started();
		assertEquals(NotiPopUpDetail_.class.getName(), detail.getComponent().getClassName());
		assertEquals("u", detail.getStringExtra("url"));

		running(false);
		new PushBroadCastReceiver().onReceive(app, click);
		Intent intro = started();
		assertEquals(Intro_.class.getName(), intro.getComponent().getClassName());
		assertEquals("Push", intro.getStringExtra("Action"));
		assertEquals("새 글", intro.getStringExtra("param2"));

		new PushBroadCastReceiver().onReceive(app, new Intent(click).putExtra("communityId", "E000"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void introHandsTheNoticeToTheMainScreen() {
		// Each case gives Action, communityId and whether the main activity should open the
		// detail.
		String[][] cases = { { "Push", "C1", "true" }, { "noti", "C1", "true" }, { "noti", "E000", "false" } };
		for (String[] c : cases) {
			Intent next = introStarts(new Intent().putExtra("Action", c[0]).putExtra("communityId", c[1])
					.putExtra("param", Config.URL + "/sns/mobile/notice.do").putExtra("param2", "공지"));
			assertEquals(c[0], next.getStringExtra("Action"));
			// This controller is local, so each iteration destroys it itself.
			ActivityController<MainActivity_> m = Robolectric.buildActivity(MainActivity_.class, next).setup();
			Intent detail = shadowOf(m.get()).getNextStartedActivity();
			assertEquals(c[0] + c[1], Boolean.parseBoolean(c[2]), detail != null);
			if (detail != null) {
				// The detail titles itself with param2 and loads the notice's address from param.
				NotiPopUpDetail_ shown = Robolectric.buildActivity(NotiPopUpDetail_.class, detail).setup().get();
				assertEquals("공지", shown.getTitle().toString());
				assertEquals(Config.URL + "/sns/mobile/notice.do", shadowOf(shown.noti_detail_webview).getLastLoadedUrl());
			}
			m.pause().stop().destroy();
		}
	}
}
