/*
 * Fetches an image URL on a background thread and sends along the web view's cookie for the host
 * of Config.URL. It decodes the response and passes the Bitmap to the owning
 * ImageFileViewActivity, with ProgressShow before and ProgressDismiss after.
 */
package com.caltatro.app.Image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.CookieManager;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.caltatro.util.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the viewed image with the web view's session cookie and hands it to the viewer.
 */
@EBean
public class ImageFileViewBackgroundTask {
	@RootContext
	ImageFileViewActivity task;

	@Background
	public void LoadData(String url) {
		task.ProgressShow();
		try {
			// The cookie is looked up for the configured site's host, not the image URL's host;
			// when it is null, no Cookie header is sent.
			String cookie = CookieManager.getInstance().getCookie(new URL(Config.URL).getHost());
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			InputStream in = conn.getInputStream();
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			// BitmapFactory returns null for data it cannot decode, so updateImage may receive
			// null.
			task.updateImage(bm);
		} catch (Exception e) {
			Log.i("test", e.toString());
		}
		// Sits outside the try, so the progress indicator is dismissed after success and after any
		// caught exception alike.
		task.ProgressDismiss();
	}
}
