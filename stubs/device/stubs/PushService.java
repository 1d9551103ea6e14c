/*
 * Stand-in for the phone's push service (C2DM, package com.google.android.gsf), which Robolectric
 * lacks. It answers the REGISTER and UNREGISTER service intents that an app starts by broadcasting
 * REGISTRATION back to that app (a new registration_id, or unregistered), and delivers RECEIVE
 * messages to the apps it holds a registration for.
 */
package stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushService {
	public static final String PACKAGE = "com.google.android.gsf";

	/** app package to registration id */
	private final Map<String, String> registrations = new ConcurrentHashMap<>();

	/** Handles a service intent addressed to the push service. */
	public void onStartCommand(Context context, Intent intent) {
		PendingIntent app = intent.getParcelableExtra("app");
		if (app == null) {
			return;
		}
		String pkg = app.getCreatorPackage();
		Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		if ("com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
			if (intent.getStringExtra("sender") == null) {
				answer.putExtra("error", "MISSING_SENDER");
			} else {
				String id = "APA91b" + UUID.randomUUID().toString().replace("-", "");
				registrations.put(pkg, id);
				answer.putExtra("registration_id", id);
			}
		} else if ("com.google.android.c2dm.intent.UNREGISTER".equals(intent.getAction())) {
			registrations.remove(pkg);
			answer.putExtra("unregistered", pkg);
		} else {
			return;
		}
		deliver(context, pkg, answer);
	}

	public String registration(String pkg) {
		return registrations.get(pkg);
	}

	/** Sends a message to a registered app; false when the app holds no registration. */
	public boolean send(Context context, String pkg, String message, String url) {
		if (!registrations.containsKey(pkg)) {
			return false;
		}
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra("message", message);
		intent.putExtra("url", url);
		deliver(context, pkg, intent);
		return true;
	}

	private static void deliver(Context context, String pkg, Intent intent) {
		intent.setPackage(pkg);
		intent.addCategory(pkg);
		// only the app that holds its C2D_MESSAGE permission may receive its messages
		context.sendBroadcast(intent, pkg + ".permission.C2D_MESSAGE");
	}
}
