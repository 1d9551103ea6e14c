/*
 * Returns the telephony service's device identifier for a given context, through a package-private
 * helper.
 */
package fr.torrolix.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

	String getImei(Context ctxt) {
		TelephonyManager tm = (TelephonyManager) ctxt.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
