package net.mitanex.adit;

import android.util.Log;

/**
 * The library's log, written only while SHOW_LOG is on.
 */
class AditLogger {

	private static final String TAG = "Adit";

	/**
	 * Not final, so the package can switch logging on at run time; it is off by default.
	 */
	static boolean SHOW_LOG = false;

	static void printLog(String message) {
		if (SHOW_LOG) {
			Log.d(TAG, message);
		}
	}
}
