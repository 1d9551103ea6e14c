/*
 * Application that, when given an app id, creates one SDK instance and a cached graph interface at
 * startup and logs out on shutdown. Activities read both through the getters, which stay null if
 * the id was null or empty.
 */
package fr.torrolix.app;

import android.util.Log;

import com.facebook.android.Facebook;

import fr.torrolix.io.HttpUtils;
import fr.torrolix.io.facebook.CachedFacebookGAPIInterface;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;

public class FacebookApplication extends GoogleAnalyticsApplication {
	protected Facebook facebook = null;
	protected FacebookGraphAPIInterface facebookinterface;

	private String facebookid = null;

	public FacebookApplication(int appnameresid, String googleanalyticsua,
			String fbid) {
		super(appnameresid, googleanalyticsua);
		facebookid = fbid;
	}

	public FacebookApplication(int appnameresid, String fbid) {
		// No analytics id is passed, so the analytics parent falls back on its hook.
		this(appnameresid, null, fbid);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (facebookid != null && facebookid.length() > 0) {
			facebook = new Facebook(facebookid);
			facebookinterface = new CachedFacebookGAPIInterface(
					getApplicationContext());
		}
	}

	@Override
	public void onTerminate() {
		try {
			Log.d("facebook", "disconnect facebook");
			// Logout is skipped when offline; any error is only printed so super.onTerminate still
			// runs.
			if (HttpUtils.isNetworkActive(this) && facebookid != null
					&& facebookid.length() > 0) {
				if (facebook != null) {
					facebook.logout(getApplicationContext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onTerminate();
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public FacebookGraphAPIInterface getFacebookGraphInterface() {
		return facebookinterface;
	}
	
}
