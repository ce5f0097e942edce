/*
 * Stand-in for the Facebook SDK 3's graph request (a sign-in service, not rebuilt). It answers
 * from its own small graph: "me" gives the signed-in account's profile, a POST to "/me/feed"
 * stores the message and gives its new id, anything else is an error. Only tokens that a session
 * was given are accepted.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Request {
	private static final String ACCOUNT_ID = "100001";
	private static final Set<String> tokens = new HashSet<String>();
	private static final List<String> feed = new ArrayList<String>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	static synchronized void issued(String token) {
		tokens.add(token);
	}

	/**
	 * The request runs at once on the calling thread here, and only the callback is posted to the
	 * main thread; the SDK's executeAsync runs the request in the background and returns its task.
	 */
	public void executeAsync() {
		final Response response = execute();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private Response execute() {
		String token = parameters.getString("access_token", session == null ? null : session.getAccessToken());
		synchronized (Request.class) {
			if (token == null || !tokens.contains(token)) {
				return error("Invalid OAuth access token.");
			}
			String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
			try {
				if (path.equals("me") && httpMethod == HttpMethod.GET) {
					return new Response(new JSONObject()
							.put("id", ACCOUNT_ID)
							.put("first_name", "Minsu")
							.put("last_name", "Kim")
							.put("birthday", "03/15/1990")
							.put("email", "Minsu.Kim@example.com")
							.put("gender", "male"), null);
				}
				if (path.equals("me/feed") && httpMethod == HttpMethod.POST) {
					String message = parameters.getString("message");
					if (message == null || message.isEmpty()) {
						return error("The message is empty.");
					}
					feed.add(message);
					return new Response(new JSONObject().put("id", ACCOUNT_ID + "_" + feed.size()), null);
				}
			} catch (JSONException e) {
				return error(e.toString());
			}
			return error("Unknown path components: /" + path);
		}
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}
}
