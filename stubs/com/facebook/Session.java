/*
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): a session opens at once with
 * a fresh token and tells its callbacks on the main thread. Only the members the app calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;
	/**
	 * Every token here lives sixty days from issue (60 × 24 × 60 × 60 × 1000 ms), whereas the SDK
	 * takes the expiry the server sends.
	 */
	private static final long TOKEN_LIFE_MS = 60L * 24 * 60 * 60 * 1000;
	private static Session activeSession;

	private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private Date expirationDate;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private List<String> permissions = Collections.emptyList();
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * allowLoginUI is ignored and the session opens with no sign-in step, unlike the SDK, which
	 * asks the user to log in.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.open(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForPublish(OpenRequest request) {
		open(request);
	}

	private void open(OpenRequest request) {
		if (request.callback != null) {
			addCallback(request.callback);
		}
		permissions.addAll(request.permissions);
		newToken(SessionState.OPENED);
	}

	/**
	 * The permissions are granted at once with no prompt to the user.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		newToken(SessionState.OPENED_TOKEN_UPDATED);
	}

	private void newToken(SessionState newState) {
		accessToken = "EAA" + UUID.randomUUID().toString().replace("-", "");
		expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFE_MS);
		Request.issued(accessToken);
		setState(newState);
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		expirationDate = null;
		permissions.clear();
		setState(SessionState.CLOSED);
	}

	private void setState(final SessionState newState) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : callbacks) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}

	void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}
}
