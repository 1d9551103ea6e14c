/*
 * Handles push-service callbacks. Registration and unregistration each run a SubscribeTask through
 * a GenericCancelAsyncTask: registration passes the new id, and unregistration passes the id
 * stored in UniversalApplication with a false flag. Incoming messages become status-bar
 * notifications that open UniversalHome, passing on the message's url when one is present.
 */
package fr.torrolix.universal.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import fr.torrolix.io.push.PushBroadcastReceiver;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.universal.R;
import fr.torrolix.universal.UniversalApplication;
import fr.torrolix.universal.UniversalHome;
import fr.torrolix.universal.tasks.SubscribeTask;

import java.util.Random;

public class UniversalPushReceiver extends PushBroadcastReceiver
{

	@Override
	protected void onError(Context context, String error)
	{
		Log.d("push", "onError: " + error);
	}

	@Override
	protected void onPushRegistration(Context context, String registrationId)
	{
		SubscribeTask st = new SubscribeTask(context, registrationId);
		new GenericCancelAsyncTask(context).execute(st);

	}

	@Override
	protected void onPushUnregistration(Context context)
	{
		String registrationId = UniversalApplication.getPushRegistrationID();
		SubscribeTask st = new SubscribeTask(context, registrationId, false);
		new GenericCancelAsyncTask(context).execute(st);

	}

	@Override
	protected void onPushMessageReceived(Context context, Intent intent)
	{
		// The text and link come from the "message" and "url" extras. Either may be null, and
		// putNotification accepts that.
		String txt = intent.getExtras().getString("message");
		String url = intent.getExtras().getString("url");
		putNotification(context, txt, url);
	}

	public void putNotification(Context context, String txt, String url)
	{

		// Without a context or a non-empty text, no notification is shown.
		if (context != null && txt != null && txt.length() > 0)
		{

			int icon = R.drawable.launcher;
			CharSequence tickerText = context.getString(R.string.notification_title);

			Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
			// Auto-cancel removes the notification once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			CharSequence contentTitle = context.getString(R.string.app_name);
			CharSequence contentText = txt;
			Intent notifintent = new Intent(context, UniversalHome.class);

			// A url of one character or less is not forwarded.
			if (url != null && url.length() > 1)
			{
				notifintent.putExtra(UniversalHome.URL_EXTRANAME, url);
			}

			// each notification has its own pending intent, with its own url
			int notificationid = new Random().nextInt(9999999);
			// The same random number serves as request code and notification id, from 0 to
			// 9999998. A repeat replaces the earlier notification with that id. FLAG_ONE_SHOT lets
			// the pending intent fire only once.
			PendingIntent contentIntent = PendingIntent.getActivity(context, notificationid, notifintent, PendingIntent.FLAG_ONE_SHOT);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			UniversalApplication.getNotificationManager().notify(notificationid, notification);

		}
	}
}
