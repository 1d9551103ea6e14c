/*
 * Stand-in for the Google Analytics v1 tracker library (com.google.android.apps.analytics), which
 * no registry serves: only the members that the framework calls. It queues the page views of a
 * session and sends them, on dispatch() and every dispatch period, to the collection server
 * (http://www.google-analytics.com/__utm.gif, which stubs/hosts maps to this machine).
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GoogleAnalyticsTracker {
	static final String COLLECTOR = "http://www.google-analytics.com/__utm.gif";
	private static GoogleAnalyticsTracker instance;

	/**
	 * Hits are kept in memory, not in the library's on-device store, so unsent ones are lost with
	 * the process.
	 */
	private final List<String> pending = new ArrayList<String>();
	private String product;
	private String version;
	private String account;
	private Timer timer;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void setProductVersion(String product, String version) {
		this.product = product;
		this.version = version;
	}

	/** Starts a session for the account; a positive period (seconds) dispatches on its own. */
	public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
		stopSession();
		account = accountId;
		if (dispatchPeriod > 0) {
			timer = new Timer("analytics dispatch", true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					dispatch();
				}
			}, dispatchPeriod * 1000L, dispatchPeriod * 1000L);
		}
	}

	public synchronized void trackPageView(String page) {
		if (account != null) {
			pending.add(page);
		}
	}

	/** Sends the queued page views; those that can't be sent stay queued. */
	public synchronized boolean dispatch() {
		// Hits are sent on the calling thread, not by the library's background dispatcher.
		while (!pending.isEmpty()) {
			try {
				String hit = COLLECTOR + "?utmwv=1&utmn=" + new Random().nextInt(Integer.MAX_VALUE)
						+ "&utmac=" + URLEncoder.encode(account, "UTF-8")
						+ "&utmp=" + URLEncoder.encode(pending.get(0), "UTF-8")
						+ "&utmp_ver=" + URLEncoder.encode(product + "/" + version, "UTF-8");
				HttpURLConnection connection = (HttpURLConnection) new URL(hit).openConnection();
				int status = connection.getResponseCode();
				connection.disconnect();
				if (status != 200) {
					return false;
				}
				pending.remove(0);
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	public synchronized void stopSession() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		account = null;
	}
}
