/*
 * Holds the app's process-wide services in a static singleton that is set in onCreate: an HTTP
 * client, an audio player, the notification manager, a private preferences store and the Wi-Fi
 * manager, all read through static getters. The preferences store keeps a user id and a push
 * registration id. getHttpString picks how to fetch a URL from the Wi-Fi state and the stored id,
 * and sends the id as a request header when Wi-Fi is on. On terminate it clears the history and
 * cache of the registered home activity's WebView.
 */
package fr.torrolix.universal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.webkit.CookieSyncManager;

import fr.torrolix.app.GenericApplication;
import fr.torrolix.io.HttpUtils;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.IOTask;
import fr.torrolix.universal.audio.AudioPlayer;
import fr.torrolix.universal.tasks.SynchroTask;
import fr.torrolix.universal.utils.UniversalHttpClient;

import java.util.HashMap;
import java.util.Map;

public class UniversalApplication extends GenericApplication {
    /**
     * Header name that carries the stored user id on requests made while Wi-Fi is enabled; the
     * home activity's page loads use it too.
     */
    public final static String UID_HEADER = "X-Msid";
    public final static String PUSH_SENDERID = "push.sender@alerts.example";

    private static final String SHAREDPREF_NAME = "universal";
    private static final String UID_SHAREDPREFERENCES = "uid";
    private static final String PUSHREGISTRATIONID_SHAREDPREFERENCES = "pushid";

    /**
     * Set once in onCreate; every static getter below dereferences it, so none of them may be
     * called before onCreate has run.
     */
    private static UniversalApplication UNIVERSAL_APPLICATION = null;

    private UniversalHttpClient httpclient = null;
    private AudioPlayer audioplayer = null;
    private NotificationManager notificationmanager = null;
    private SharedPreferences sharedpreferences = null;
    private WifiManager wifimanager;

    private UniversalHome homeactivity;


    public UniversalApplication() {
	super(R.string.app_name);
    }


    @Override
    public void onCreate() {
	super.onCreate();
	// Assigned before anything else so that the HTTP client built next and the synchronization
	// task can reach the static accessors.
	UNIVERSAL_APPLICATION = this;

	httpclient = new UniversalHttpClient(UNIVERSAL_APPLICATION);
	audioplayer = new AudioPlayer();
	notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	sharedpreferences = getSharedPreferences(SHAREDPREF_NAME,MODE_PRIVATE);
	wifimanager = (WifiManager) getSystemService(WIFI_SERVICE);

	//call synchroTask on app start
	SynchroTask task=new SynchroTask(this);
	// The preferences and Wi-Fi manager are already assigned at this point, so the task started in
	// the background can read them through the static getters.
	new GenericCancelAsyncTask(this).execute(task);

        CookieSyncManager.createInstance(this);
    }

    @Override
    public void onTerminate() {
	super.onTerminate();

        // The home activity registers itself from configureWebView; this stays null if that never
        // ran.
        if (this.homeactivity != null && this.homeactivity.getWebView() != null) {
            this.homeactivity.getWebView().clearHistory();
            this.homeactivity.getWebView().clearCache(true);
            this.homeactivity.getWebView().clearCache(false);
        }
    }

    public static final UniversalApplication getUniversalApplicationInstance() {
	return UNIVERSAL_APPLICATION;
    }

    public static final WifiManager getwifiManager() {
	return UNIVERSAL_APPLICATION.wifimanager;
    }

    public static final AudioPlayer getUniversalAudioPlayerInstance() {
	return UNIVERSAL_APPLICATION.audioplayer;
    }

    public static final UniversalHttpClient getUniversalHttpClientInstance() {
	return UNIVERSAL_APPLICATION.httpclient;
    }

    public static final NotificationManager getNotificationManager() {
	return UNIVERSAL_APPLICATION.notificationmanager;
    }

    public static final SharedPreferences getSharedPreferences() {
	return UNIVERSAL_APPLICATION.sharedpreferences;
    }
	
	/**
	 * Stores the given user id if it is valid and differs from the stored one.
	 */
	public static final void checkBouyguesUserID(String uid) {
		String currentuid = getBouyguesUserID();
		// An id that is null or at most one character long is ignored, and the stored one is left
		// unchanged.
		if (uid == null || uid.length() <= 1) {
 		}else{

			// Writes only when nothing is stored yet or the id differs: with "ab" stored, "ab"
			// causes no write and "cd" replaces it.
			if (currentuid == null) { 
				setBouyguesUserID(uid);
			} else if (!uid.equals(currentuid)) {
					setBouyguesUserID(uid);
			}
		}

	}

    /**
     * Returns the body of a GET on urlpath, or null. With Wi-Fi off it makes a plain request. With
     * Wi-Fi on and an id stored, the id is sent in UID_HEADER. With Wi-Fi on and no stored id, no
     * request is made and the method returns null.
     */
    public static final String getHttpString(String urlpath) {
	String s = null;
	if (!UniversalApplication.getwifiManager().isWifiEnabled()) {
	    s = HttpUtils.getString(UNIVERSAL_APPLICATION,urlpath);
	} else if (UniversalApplication.getBouyguesUserID() != null) {
	    Map<String, String> bouygues_headers = new HashMap<String, String>();
	    bouygues_headers.put(UID_HEADER, UniversalApplication.getBouyguesUserID());
	    s = HttpUtils.getString(UNIVERSAL_APPLICATION,urlpath, null, bouygues_headers);
	}
	return s;
    }

    /**
     * Returns null when nothing has been stored. The static synchronized accessors share the class
     * lock, so a read never overlaps a write of either key.
     */
    public static final synchronized String getBouyguesUserID() {
		return UniversalApplication.UNIVERSAL_APPLICATION.sharedpreferences.getString(UID_SHAREDPREFERENCES,null);
    }
	
	public static final synchronized String getPushRegistrationID() {
		return UniversalApplication.UNIVERSAL_APPLICATION.sharedpreferences.getString(PUSHREGISTRATIONID_SHAREDPREFERENCES,null);
    }

    public static final synchronized void setBouyguesUserID(String uid) {
	SharedPreferences.Editor editor = UniversalApplication.UNIVERSAL_APPLICATION.sharedpreferences.edit();
	editor.putString(UID_SHAREDPREFERENCES, uid);
	// commit writes synchronously; its success result is ignored.
	editor.commit();
    }


	public static final synchronized void setPushRegistrationID(String registrationid) {
		SharedPreferences.Editor editor = UniversalApplication.UNIVERSAL_APPLICATION.sharedpreferences.edit();
		editor.putString(PUSHREGISTRATIONID_SHAREDPREFERENCES, registrationid);
		editor.commit();
	}



 

    public UniversalHttpClient getHttpClient() {
        return httpclient;
    }


    public UniversalHome getHomeActivity() {
        return homeactivity;
    }


    public void setHomeActivity(UniversalHome home) {
        homeactivity = home;
    }
}
