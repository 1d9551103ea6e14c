/*
 * Base Application that resolves the app name resource, creates a Handler and sets up the shared
 * HTTP client in onCreate, then exposes the app name, version and activity manager.
 */
package fr.torrolix.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Handler;

import fr.torrolix.io.ThreadSafeHttpClient;

public class GenericApplication extends Application {

	private Handler handler;

	private int appnameresid;

	public GenericApplication() {
		// The application info is not available before the base context is attached;
		// the label resource is read in onCreate instead.
	}

	public GenericApplication(int appnameresid) {
		this.appnameresid = appnameresid;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A zero resource id, left by the no-argument constructor, falls back on the manifest
		// label.
		if (appnameresid == 0) {
			appnameresid = getApplicationInfo().labelRes;
		}
		// Created in onCreate, so it is bound to the main thread's looper.
		handler = initHandler();
		initHTTPClient();
	}

	protected Handler initHandler() {
		return new Handler();
	}

	protected void initHTTPClient() {
		// The returned client is ignored; the call is made for its effect on the shared client.
		ThreadSafeHttpClient.getClientInstance(this);
	}

	public Handler getApplicationHandler() {
		return handler;
	}

	public String getApplicationVersionName() {
		String version = null;

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	public String getApplicationName() {
		// Needs a resolved resource id, so it is only usable after onCreate has run.
		return getApplicationContext().getString(appnameresid);
	}

	public int getApplicationNameResource() {
		return appnameresid;
	}
	
	public ActivityManager getActivityManager() {
		return (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	}
	
	
}
