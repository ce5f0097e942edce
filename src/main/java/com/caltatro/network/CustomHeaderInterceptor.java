/*
 * Reads cookies at request time, so a session started in a web view carries over to REST calls.
 */
package com.caltatro.network;

import android.webkit.CookieManager;

import com.googlecode.androidannotations.annotations.EBean;
import com.caltatro.util.Config;

import java.io.IOException;
import java.net.URL;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Sends the web view's session cookie for the portal's host with each REST request.
 */
@EBean
public class CustomHeaderInterceptor implements ClientHttpRequestInterceptor {

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
			throws IOException {
		// The host is parsed from Config.URL on every call. A malformed base address throws
		// MalformedURLException, which is an IOException, and the request fails.
		String cookie = CookieManager.getInstance().getCookie(new URL(Config.URL).getHost());
		if (cookie != null) {
			// add appends, so a Cookie header already set stays beside this one.
			request.getHeaders().add("Cookie", cookie);
		}
		return execution.execute(request, body);
	}
}
