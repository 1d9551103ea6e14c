/*
 * Application that starts an analytics tracking session at startup when a tracking id is known,
 * and flushes and stops it on shutdown. Page views are sent only while a tracker exists; otherwise
 * they are dropped.
 */
package fr.torrolix.app;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GoogleAnalyticsApplication extends GenericApplication {

	private final static int DEFAULT_DISPATCH_TIME = 60;

	private GoogleAnalyticsTracker tracker;
	private String googleanalyticsua = null;

	/**
	 * Read only in onCreate, so a change through the setter after startup does not affect the
	 * running session.
	 */
	private int gadispatchtime = DEFAULT_DISPATCH_TIME;

	public GoogleAnalyticsApplication(int appnameresid, String googleanalyticsua) {
		super(appnameresid);
		this.googleanalyticsua = googleanalyticsua;
	}

	public GoogleAnalyticsApplication(int appnameresid) {
		this(appnameresid, null);
	}

	@Override
	public void onCreate() {
		// Runs first so the app name resource is resolved before getApplicationName is used below.
		super.onCreate();

		if (googleanalyticsua == null) {
			googleanalyticsua = initGoogleAnalyticsUA();
		}

		if (googleanalyticsua != null) {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.setProductVersion(getApplicationName(),
					getApplicationVersionName());
			tracker.startNewSession(googleanalyticsua, gadispatchtime, this);
		}
	}

	@Override
	public void onTerminate() {
		if (tracker != null) {
			// Pending hits are sent before the session stops.
			tracker.dispatch();
			tracker.stopSession();
		}
		super.onTerminate();
	}

	protected String initGoogleAnalyticsUA() {
		return null;
	}

	public void trackPageView(String trackpageid) {
		if (tracker != null) {
			tracker.trackPageView(trackpageid);
		}
	}

	public GoogleAnalyticsTracker getGoogleAnalyticsTracker() {
		return tracker;
	}

	public int getGoogleAnalyticsDispatchTime() {
		return gadispatchtime;
	}

	public void setGoogleAnalyticsDispatchTime(int gadispatchtime) {
		this.gadispatchtime = gadispatchtime;
	}
}
