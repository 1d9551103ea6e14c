package fr.torrolix.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.util.Patterns;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class GoogleCalendarUtils {

	private static final String CALENDAR_URI="content://com.android.calendar/";
	private static final String CALENDAR_OLDURI="content://calendar/";
	
	
	private static final Uri getCalendarContentUri(String uricontent){
		// API 8 and below use the old calendar provider authority.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
			return Uri.parse(CALENDAR_OLDURI + uricontent);
		}else{
			return Uri.parse(CALENDAR_URI + uricontent);
		}
	}
	
	
	/**
	 * Permet d'ajouter un evenement dans Google Calendar.
	 * 
	 * @param activity
	 * @param calID
	 *            : Id du calendrier Android
	 * @param beginDate
	 *            : date de l'event
	 * @param title
	 *            : titre de l'event
	 */
	public static final synchronized Uri addEventEntry(Activity activity,
			String calID, Date beginDate, String title) {
		// Without an end date, no DTEND is set.
		return addEventEntry(activity, calID, beginDate, null, title, null);
	}

	/**
	 * Permet d'ajouter un evenement dans Google Calendar.
	 * 
	 * @param activity
	 * @param calID
	 *            : Id du calendrier Android
	 * @param beginDate
	 *            : date de l'event
	 * @param title
	 *            : titre de l'event
	 * @param description
	 *            : description de l'event
	 */
	public static final synchronized Uri addEventEntry(Activity activity,
			String calID, Date beginDate, Date endDate, String title,
			String description) {
		return addEventEntry(activity, calID, beginDate, endDate, null, title,
				description);
	}

	/**
	 * Permet d'ajouter un evenement dans Google Calendar.
	 * 
	 * @param activity
	 * @param calID
	 *            : Id du calendrier Android
	 * @param beginDate
	 *            : date de l'event
	 * @param title
	 *            : titre de l'event
	 * @param description
	 *            : description de l'event
	 * @param timeZone
	 *            : case insensitive timezone id
	 */
	public static final synchronized Uri addEventEntry(Activity activity,
			String calID, Date beginDate, Date endDate, String timeZone,
			String title, String description) {
		return addEventEntry(activity, calID, beginDate, endDate, timeZone,
				title, description, null, null, null);
	}

	/**
	 * Permet d'ajouter un evenement dans Google Calendar.
	 * 
	 * @param activity
	 * @param calID
	 *            : Id du calendrier Android
	 * @param beginDate
	 *            : date de l'event
	 * @param title
	 *            : titre de l'event
	 * @param description
	 *            : description de l'event
	 * @param timeZone
	 *            : case insensitive timezone id
	 */
	public static final synchronized Uri addEventEntry(Activity activity,
			String calID, Date beginDate, Date endDate, String timeZone,
			String title, String description, String eventLocation,
			Boolean allDay, Boolean hasAlarm) {
		Uri finaluri = null;
		// The URI built from the string is only a fallback, replaced when CalendarContract is
		// available.
		Uri eventsuri = getCalendarContentUri("events");
		
		// CalendarContract n'existe pas sur les anciennes versions d'Android
		try {
			eventsuri = android.provider.CalendarContract.Events.CONTENT_URI;
		} catch (NoClassDefFoundError e) {
		}

		ContentValues event = new ContentValues();
		// calID is stored as given, with no check that the calendar exists.
		event.put(Events.CALENDAR_ID, calID);

		// An empty or null time zone falls back to the device's default zone.
		if (timeZone != null && !timeZone.equals("")) {
			event.put(Events.EVENT_TIMEZONE, timeZone);
		} else {
			event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		}
		// beginDate must not be null: it is dereferenced here and at the end-date check.
		event.put(Events.DTSTART, beginDate.getTime());
		if (title != null) {
			event.put(Events.TITLE, title);
		}
		if (description != null) {
			event.put(Events.DESCRIPTION, description);
		}
		if (eventLocation != null) {
			event.put(Events.EVENT_LOCATION, eventLocation);
		}
		// An end date equal to or before the start is dropped silently.
		if (endDate != null
				&& beginDate.before(endDate)) {
			event.put(Events.DTEND, endDate.getTime());
		}
		if (allDay != null) {
			event.put(Events.ALL_DAY, (allDay) ? 1 : 0);
		}
		if (hasAlarm != null) {
			event.put(Events.HAS_ALARM, (hasAlarm) ? 1 : 0);
		}
		// Returns null if the insert fails or if the provider refuses it.
		try {
			finaluri = activity.getContentResolver().insert(eventsuri,
					event);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return finaluri;
	}

	/**
	 * Map of calendar name to identifier. Duplicate names keep the last identifier read.
	 */
	public static final synchronized Map<String, String> getCalendarsInfos(Context context) {
		Map<String, String> calendarids = new HashMap<String, String>();
		Uri calendarsuri = getCalendarContentUri("calendars");
		try {
			calendarsuri = Calendars.CONTENT_URI;
		} catch (NoClassDefFoundError e) {
		}
		String[] calendarprojection = new String[] { Calendars._ID,
				Calendars.NAME };
		Cursor cur = null;
		try {
			// Where CursorLoader is not available, a direct query is used instead.
			// loadInBackground runs synchronously on the calling thread.
			CursorLoader cl = new CursorLoader(context, calendarsuri,
					calendarprojection, null, null, null);
			cur = cl.loadInBackground();
		} catch (NoClassDefFoundError e) {
			ContentResolver cr = context.getContentResolver();
			cur = cr.query(calendarsuri, calendarprojection, null, null, null);
		}

		if (cur != null) {
			if (cur.moveToFirst()) {
				int nameCol = cur.getColumnIndex(CalendarContract.Calendars.NAME);
				int idCol = cur.getColumnIndex(CalendarContract.Calendars._ID);
				do {
					String calname = cur.getString(nameCol);
					String calid = cur.getString(idCol);
					// seuls les calendriers nommés par une adresse e-mail sont retenus
					if (calname != null
							&& Patterns.EMAIL_ADDRESS.matcher(calname)
									.matches()) {
						calendarids.put(calname, calid);
					}
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return calendarids;
	}
}
