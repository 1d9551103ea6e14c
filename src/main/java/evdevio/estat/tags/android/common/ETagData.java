package evdevio.estat.tags.android.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

/**
 * <p>This is <i>ETagData</i>'s abstract class. It is used to save generic device parameters
 * for use with eSTAT Webservice as generic hit parameters.</p>
 */
public abstract class ETagData implements EBundleable, Cloneable {
	// Protected members.
	
	/**
	 * Used to get info about the state of the device.
	 */
	protected Context mCtx;
	
	/**
	 * Connectivity type.
	 */
	protected String mConnectivity;
	
	/**
	 * Display's height.
	 */
	protected int mDisplayHeight;
	
	/**
	 * Display's pixel's format.<br />
	 * It's the same as bits per pixel. 
	 */
	protected int mDisplayPixelFormat;
	
	/**
	 * Display's width.
	 */
	protected int mDisplayWidth;
	
	/**
	 * OS's version, as an integer.
	 */
	protected int mOSVersion;
	
	/**
	 * Device's UDID.
	 */
	protected String mUDID;
	
	// Constructors.
	
	/**
	 * Create a <i>ETagData</i> which corresponds to the running mobile phone.
	 * 
	 * @param ctx		Context, used to retrieve informations about the state of the mobile phone.
	 * @param bundle	Save state.
	 */
	protected ETagData(Context ctx, Bundle bundle) {
		mCtx = ctx;
		mConnectivity = "";
		mDisplayHeight = 0;
		mDisplayPixelFormat = 0;
		mDisplayWidth = 0;
		mOSVersion = 0;
		mUDID = "";
		
		// On restore the saved OS version is kept; UDID, display and connectivity are read afresh.
		if (bundle == null)	setOSversion();
		else				mOSVersion = bundle.getInt(EDefines.cKeyOS);
		
		setUDID();		
		setDisplayInfo();
		// setConnectivity() must follow the OS version, since it returns early while mOSVersion is
		// 0.
		setConnectivity();
	}
	
	// Public methods.

	/**
	 * <p>Updates informations about the state of the device and returns a copy.</p>
	 * 
	 * @return					a copy of this object, with updated informations.
	 */
	public final ETagData clone() {
		ETagData clone = null;

		// Device fields are refreshed before copying; super.clone() is a shallow copy, so the
		// clone shares mCtx.
		setConnectivity();
		setDisplayInfo();
		setOSversion();

		try {
			clone = (ETagData)super.clone();
		}catch (CloneNotSupportedException e) {
			// Not happening.
		}

		return clone;
	}

	/**
	 * Removes the device fields from the given bundle in place.
	 */
	public static void fullToLightBundle(Bundle bundle) {
		bundle.remove(EDefines.cKeyConn);
		bundle.remove(EDefines.cKeyDisHeight);
		bundle.remove(EDefines.cKeyDispDepth);
		bundle.remove(EDefines.cKeyDispWidth);
		bundle.remove(EDefines.cKeyOS);
		bundle.remove(EDefines.cUDID);
	}

	/**
	 * Return the mobile's connectivity type.
	 * 
	 * @return					<i>String</i> containing info about the connectivity type.
	 */
	public final String getConnectivity() {
		setConnectivity();
		return mConnectivity;
	}
	
	/**
	 * Returns the device's height in pixels.
	 * 
	 * @return					the device's display's height in pixels.
	 */
	public final int getDisplayHeight() {
		setDisplayInfo();
		return mDisplayHeight;
	}
	
	/**
	 * Returns the device's bits per pixel (also equals as to pixel format). More specifially, the Encoded Bits Per Pixel.
	 * 
	 * @return					the device's display's bits per pixel.
	 */
	public final int getDisplayPixelFormat() {
		setDisplayInfo();
		return mDisplayPixelFormat;
	}
	
	/**
	 * Returns the device's width in pixels.
	 * 
	 * @return					the device's display's width in pixels.
	 */
	public final int getDisplayWidth() {
		setDisplayInfo();
		return mDisplayWidth;
	}
	
	/**
	 * Returns the mobile OS's version.
	 * 
	 * @return					An <i>int</i> representing the device's version.
	 */
	public final int getOSVersion() {
		setOSversion();
		return mOSVersion;
	}
	
	/**
	 * <p>Returns the device's UDID.</p>
	 * 
	 * @return					the device's UDID.
	 */
	public final String getUDID() {
		return mUDID;
	}
	
	/**
	 * Save the tag's state, to be able to restore it later.
	 * 
	 * @param bundle		Save state.
	 */
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putString(EDefines.cUDID, mUDID);
		bundle.putInt(EDefines.cKeyOS, mOSVersion);
	}
	
	/**
	 * Update the connectivity information.
	 */
	public final void setConnectivity() {
		ConnectivityManager cMan = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
		int connectivity = 0;

		try {
			// With no active network getActiveNetworkInfo() returns null, and mConnectivity keeps
			// its previous value.
			connectivity = cMan.getActiveNetworkInfo().getType();
		}catch(NullPointerException e) {
			// Allow this exception since it's comming from Android's API.
			return ;
		}
		
		// Type -1 or an unknown OS version leaves the previous value.
		if (connectivity == -1 || mOSVersion == 0) return ;
		// Up to API level 7 only mobile and wifi are mapped; other types leave the value
		// unchanged.
		if (mOSVersion <= Build.VERSION_CODES.ECLAIR_MR1) {
			switch (connectivity) {
				case ConnectivityManager.TYPE_MOBILE:
					mConnectivity = EDefines.cStrGsm;
					break;
					
				case ConnectivityManager.TYPE_WIFI:
					mConnectivity = EDefines.cStrWifi;
					break;
			}
		} else {
			try {
				// Newer types are read by reflection: WiMAX counts as wifi and the mobile variants
				// as GSM. A missing field ends the check with the value unchanged.
				if (connectivity == ConnectivityManager.TYPE_WIFI || connectivity == ConnectivityManager.class.getField("TYPE_WIMAX").getInt(null))
					mConnectivity = EDefines.cStrWifi;
				else if (connectivity == ConnectivityManager.TYPE_MOBILE || connectivity == ConnectivityManager.class.getField("TYPE_MOBILE_DUN").getInt(null) || connectivity == ConnectivityManager.class.getField("TYPE_MOBILE_HIPRI").getInt(null)
						|| connectivity == ConnectivityManager.class.getField("TYPE_MOBILE_MMS").getInt(null) || connectivity == ConnectivityManager.class.getField("TYPE_MOBILE_SUPL").getInt(null)) {
					mConnectivity = EDefines.cStrGsm;
				}
			}catch(Exception e) {}
		}
	}
	
	/**
	 * Update display parameters.
	 */
	public final void setDisplayInfo() {
		WindowManager wMan = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
		Display display = null;
		
		try {
			display = wMan.getDefaultDisplay();
			if (display == null) return ;
		}catch(NullPointerException e) {
			// Allow this exception since it's comming from Android's API.
			return ;
		}
		
		// Guards against concurrent updates from several threads.
		synchronized (display) {
			mDisplayWidth = display.getWidth();
			mDisplayHeight = display.getHeight();
			// the depth in bits per pixel of the display's pixel format
			PixelFormat format = new PixelFormat();
			PixelFormat.getPixelFormatInfo(display.getPixelFormat(), format);
			mDisplayPixelFormat = format.bitsPerPixel;
		}
	}
	
	/**
	 * Update device's OS's version.
	 */
	public final void setOSversion() {
		// Build.VERSION.SDK is the API level as a string, e.g. "8" gives 8.
		mOSVersion = Integer.parseInt(Build.VERSION.SDK);
	}
	
	/**
	 * Update device's UDID.
	 */
	public final void setUDID() {
		TelephonyManager tMan = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
		String udid = "";
		
		try {
			udid = tMan.getDeviceId();
			// Without a device ID, mUDID keeps the empty string set by the constructor.
			if (udid == null) return ;
		}catch(NullPointerException e) {
			// Allow this exception since it's comming from Android's API.
			return ;
		}
		
		mUDID = udid;
	}
	
	/**
	 * Abstract method which returns a <i>String</i> formatted with all parameters' values.
	 * 
	 * @return					data formatted for the Hit.
	 */
	public abstract String buildHitParams();
	
	@Override
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		
		bundle.putString(EDefines.cKeyConn, mConnectivity);
		bundle.putInt(EDefines.cKeyDisHeight, mDisplayHeight);
		bundle.putInt(EDefines.cKeyDispDepth, mDisplayPixelFormat);
		bundle.putInt(EDefines.cKeyDispWidth, mDisplayWidth);
		bundle.putInt(EDefines.cKeyOS, mOSVersion);
		bundle.putString(EDefines.cUDID, mUDID);
		
		return bundle;
	}

	@Override
	public Bundle toLightBundle() {
		// The light form carries none of the device fields.
		Bundle bundle = new Bundle();

		return bundle;
	}
}
