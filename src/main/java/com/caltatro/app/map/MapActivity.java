/*
 * Loads the portal map in a web view with scripts enabled. On select, it draws the rendered view
 * into a bitmap, writes it out and hands the file path back to the caller before closing.
 */
package com.caltatro.app.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.caltatro.app.R;
import com.caltatro.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the portal's map page; the select button saves what the map shows as a PNG file in the
 * cache folder and returns its path as the extra "url".
 */
@EActivity(R.layout.activity_map)
public class MapActivity extends Activity {

	@ViewById
	WebView map_webview;

	@AfterViews
	void AfterViews() {
		map_webview.getSettings().setJavaScriptEnabled(true);
		map_webview.setWebViewClient(new WebViewClient());
		map_webview.loadUrl(Config.MAP_URL);
	}

	@Click(R.id.map_select_btn)
	void Select() {
		// Both sizes are at least 1 because Bitmap.createBitmap rejects a zero size, as before
		// layout. A 1080 by 1920 view takes about 8.3 MB at four bytes a pixel.
		Bitmap bm = Bitmap.createBitmap(Math.max(map_webview.getWidth(), 1), Math.max(map_webview.getHeight(), 1), Bitmap.Config.ARGB_8888);
		map_webview.draw(new Canvas(bm));
		File file = new File(getCacheDir(), "map_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Intent intent = new Intent();
			intent.putExtra("url", file.getAbsolutePath());
			setResult(RESULT_OK, intent);
		} catch (IOException e) {
			// On failure no result is set, so the caller sees RESULT_CANCELED when finish runs.
			Log.i("test", e.toString());
		}
		finish();
	}
}
