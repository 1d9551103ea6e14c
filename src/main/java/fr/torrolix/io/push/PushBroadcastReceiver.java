/*
 * Dispatches C2DM broadcasts to the abstract hooks a subclass implements: registration intents go
 * to onError, onPushUnregistration or onPushRegistration, and receive intents go to
 * onPushMessageReceived with the whole intent.
 */
package fr.torrolix.io.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the C2DM broadcasts: registration results and push messages.
 */
public abstract class PushBroadcastReceiver extends BroadcastReceiver {

	public static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The extras are checked in the order error, unregistered, registration_id, so an intent
		// with an error is reported as an error even if it also has an id; a registration intent
		// with none of the three is ignored.
		if (REGISTRATION_ACTION.equals(intent.getAction())) {
			if (intent.getStringExtra("error") != null) {
				onError(context, intent.getStringExtra("error"));
			} else if (intent.getStringExtra("unregistered") != null) {
				onPushUnregistration(context);
			} else if (intent.getStringExtra("registration_id") != null) {
				onPushRegistration(context, intent.getStringExtra("registration_id"));
			}
		} else if (RECEIVE_ACTION.equals(intent.getAction())) {
			onPushMessageReceived(context, intent);
		}
	}

	protected abstract void onError(Context context, String error);

	protected abstract void onPushRegistration(Context context, String registrationId);

	protected abstract void onPushUnregistration(Context context);

	protected abstract void onPushMessageReceived(Context context, Intent intent);
}
