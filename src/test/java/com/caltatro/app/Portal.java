package com.caltatro.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.facebook.Session;

import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the portal stand-in once for the whole run and points the app and twitter4j at it. */
public final class Portal {
	public static final String URL;

	static {
		String url = System.getProperty("caltatro.url");
		if (url == null) {
			try {
				url = new PortalServer("stubs/portal/portal.txt").start(0).url();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("caltatro.url", url);
			System.setProperty("twitter4j.oauth.requestTokenURL", url + "/oauth/request_token");
			System.setProperty("twitter4j.oauth.authorizationURL", url + "/oauth/authorize");
			System.setProperty("twitter4j.oauth.accessTokenURL", url + "/oauth/access_token");
		}
		URL = url;
	}

	private Portal() {
	}

	/** Signs in at the portal and gives the web view that session's cookie. */
	public static void login(String id, String password) throws IOException {
		HttpURLConnection c = open("/sns/mobile/loginProc.do", "userId=" + id + "&passwd=" + password);
		String cookie = c.getHeaderField("Set-Cookie");
		assertTrue("login of " + id, cookie != null);
		CookieManager.getInstance().setCookie(URL, cookie.split(";")[0]);
	}

	/** Signs out of the portal and of Facebook, whose active session outlives activities and tests. */
	public static void logout() {
		CookieManager.getInstance().removeAllCookies(null);
		Session.setActiveSession(null);
	}

	private static HttpURLConnection open(String path, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : URL + path).openConnection();
		c.setInstanceFollowRedirects(false);
		String cookie = CookieManager.getInstance().getCookie(URL);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return c;
	}

	public static AlertDialog shown;

	/** Waits for the next alert that shows, other than a progress dialog, and gives its message. */
	public static String alert() {
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != shown && !(d instanceof ProgressDialog) && d.isShowing();
		});
		shown = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(shown).getMessage().toString();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("condition not reached in time", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
