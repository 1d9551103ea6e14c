/*
 * Stand-in for the Facebook Android SDK (com.facebook.android), which no registry serves: only the
 * members that the framework calls. Signing in is not rebuilt: authorize signs the phone's
 * Facebook user in at the Graph API (https://graph.facebook.com/oauth/access_token, played by a
 * stand-in that gives the access token) and calls the listener back on the main thread; logout
 * ends the session there.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;
	static final String GRAPH_URL = "https://graph.facebook.com/";

	private final String appId;
	private volatile String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorize(activity, permissions, 0, listener);
	}

	public void authorize(Activity activity, final String[] permissions, int activityCode, final DialogListener listener) {
		// The activity and activityCode are ignored; the SDK starts sign-in from the activity.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final String url = GRAPH_URL + "oauth/access_token?client_id=" + appId + "&scope=" + String.join(",", permissions);
				try {
					final Bundle values = new Bundle();
					for (String pair : read(url).split("&")) {
						String[] kv = pair.split("=", 2);
						values.putString(kv[0], kv.length > 1 ? kv[1] : "");
					}
					main.post(new Runnable() {
						public void run() {
							accessToken = values.getString("access_token");
							listener.onComplete(values);
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						public void run() {
							listener.onError(new DialogError(e.getMessage(), -1, url));
						}
					});
				}
			}
		}, "facebook login").start();
	}

	/**
	 * Any stored token counts as valid; the SDK also checks the expiry time.
	 */
	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		String token = accessToken;
		accessToken = null;
		return token == null ? "true" : read(GRAPH_URL + "logout?access_token=" + URLEncoder.encode(token, "UTF-8"));
	}

	private static String read(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection.getResponseCode() != 200) {
			throw new IOException(url + ": " + connection.getResponseCode());
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
