package fr.torrolix.io.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the C2DM service to register or unregister this application; the answer comes back to its
 * {@link PushBroadcastReceiver}.
 */
public class StaticPush {

	public static final String REGISTER_ACTION = "com.google.android.c2dm.intent.REGISTER";
	public static final String UNREGISTER_ACTION = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String SERVICE_PACKAGE = "com.google.android.gsf";

	/**
	 * The registration id does not come back from here; it arrives later through
	 * onPushRegistration.
	 */
	public static void subscribe(Context context, String senderId) {
		Intent intent = serviceIntent(context, REGISTER_ACTION);
		intent.putExtra("sender", senderId);
		context.startService(intent);
	}

	public static void unSubscribe(Context context) {
		context.startService(serviceIntent(context, UNREGISTER_ACTION));
	}

	private static Intent serviceIntent(Context context, String action) {
		Intent intent = new Intent(action);
		// Limiting the intent to this package means only the push service can receive the request.
		intent.setPackage(SERVICE_PACKAGE);
		// identifies the application to the push service
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		return intent;
	}
}
