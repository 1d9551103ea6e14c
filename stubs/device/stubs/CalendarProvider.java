/*
 * Stand-in for the phone's calendar provider (authority "com.android.calendar"), which Robolectric
 * lacks: the calendars of the phone's accounts (_id, name) and the events inserted in them
 * (calendar_id, title, description, eventLocation, dtstart, dtend...).
 */
package stubs;

import android.content.ContentValues;
import android.provider.CalendarContract;

public class CalendarProvider extends Table {
	public static final String AUTHORITY = CalendarContract.AUTHORITY;

	/** The phone's calendars: its two accounts and a holidays calendar. */
	public CalendarProvider fill() {
		for (String name : new String[] {"alice@example.com", "Holidays in France", "alice.work@example.org"}) {
			ContentValues calendar = new ContentValues();
			calendar.put(CalendarContract.Calendars.NAME, name);
			insert(CalendarContract.Calendars.CONTENT_URI, calendar);
		}
		return this;
	}
}
