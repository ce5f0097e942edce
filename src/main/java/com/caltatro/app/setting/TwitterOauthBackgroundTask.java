/*
 * Posts a new Twitter access token and secret to the app's server, then turns the JSON reply into
 * the result of the TwitterOauth activity it is bound to. The form carries the token pair and a
 * fixed userStatus of 1, plus the WebView's cookies. The reply's "rtn" field picks the outcome:
 * "ok" stores the pair in preferences and returns state 0, "need login" returns -2, and "data
 * error" returns -1. Any exception also returns -1.
 */
package com.caltatro.app.setting;

import android.content.Intent;
import android.util.Log;
import android.webkit.CookieManager;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.caltatro.util.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

@EBean
public class TwitterOauthBackgroundTask {
	@RootContext
	TwitterOauth task;

	@Background
	public void setTwitter(String accessToken, String accessSToken) {

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			// Reuses whatever cookies the WebView holds for Config.URL's host as the Cookie header
			// of the post to Config.SNS_URL.
			URL url = new URL(Config.URL);
			String COOKIES_HEADER = cookieManager.getCookie(url.getHost());

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			NameValuePair twitterAccount = new BasicNameValuePair("twitterAccount", accessToken);
			NameValuePair twitterAuthCode = new BasicNameValuePair("twitterAuthCode", accessSToken);
			NameValuePair userStatus = new BasicNameValuePair("userStatus", "1");
			nameValuePairs.add(twitterAccount);
			nameValuePairs.add(twitterAuthCode);
			nameValuePairs.add(userStatus);

			HttpParams params = client.getParams();
			// Both the connect wait and the read wait are capped at 5000 ms. A timeout throws and
			// ends in state -1.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);

			HttpPost req = new HttpPost(Config.SNS_URL);
			req.addHeader("Cookie", COOKIES_HEADER);
			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			req.setEntity(entityRequest);
			HttpResponse response = client.execute(req);
			// Any status other than 200 leaves the activity open with no result set.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();

				BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent()));
				String line = null;
				StringBuilder buff = null;

				// Rebuilds the body line by line with a newline after each line, e.g. the lines
				// "a" and "b" give "a\nb\n". buff stays null for an empty body, which returns
				// early without setting a result.
				while ((line = reader.readLine()) != null) {
					if (buff == null)
						buff = new StringBuilder();
					buff.append(line + "\n");
				}

				reader.close();
				// buff에 결과 json이 들어있음
				if (buff == null)
					return;

				JSONObject json = new JSONObject(buff.toString());

				// getString throws when "rtn" is missing, which lands in the catch with state -1.
				// An rtn value other than the three checked leaves the activity open.
				if (json != null && json.getString("rtn").equals("ok")) {

					task.pref.setTwitter(accessToken, accessSToken);
					Intent intent = new Intent();
					intent.putExtra("state", 0);
					task.setResult(201, intent);
					task.finish();
				} else if (json != null && json.getString("rtn").equals("need login")) {
					Intent intent = new Intent();
					intent.putExtra("state", -2);
					task.setResult(201, intent);
					task.finish();
				} else if (json != null && json.getString("rtn").equals("data error")) {
					Intent intent = new Intent();
					intent.putExtra("state", -1);
					task.setResult(201, intent);
					task.finish();
				}
			}
		} catch (Exception e) {
			Log.i("test", e.toString());
			task.setResult(201, new Intent().putExtra("state", -1));
			task.finish();
		} finally {
			// Runs on every path, including the early return, and releases the client's
			// connections.
			client.getConnectionManager().shutdown();
		}

	}
}
