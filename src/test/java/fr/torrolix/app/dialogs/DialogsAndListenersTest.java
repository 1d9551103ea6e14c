/*
 * Exercises the dialog factory, the calendar picker and the click listeners against a started
 * Robolectric activity, reading what they start from the activity's shadow. Before each test a
 * Device is built from the application and a fresh activity is set up. The effects of a button
 * click are checked only after the main looper is idled, because Robolectric queues posted work on
 * it until then. Started intents are taken one at a time through next().
 */
package fr.torrolix.app.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fr.torrolix.R;
import fr.torrolix.listener.ActionOnClickListener;
import fr.torrolix.listener.IntentOnClickListener;
import fr.torrolix.listener.MailToOnClickListener;
import fr.torrolix.listener.MarketOnClickListener;
import fr.torrolix.listener.PhoneCallOnClickListener;
import fr.torrolix.utils.GoogleCalendarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndListenersTest {
	private Activity activity;

	@Before
	public void start() {
		new Device(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Intent next() {
		// Pops the oldest intent the activity started, so successive calls walk through them in
		// order; it gives null when none remains, as the empty phone number case relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void alertConfirmAndNoGpsDialogs() {
		// The final true is what makes the positive button finish the activity, as the isFinishing
		// check below expects.
		Dialog alert = Dialogs.createAlertDialog(activity, R.string.share, R.string.share_ok, true);
		alert.show();
		assertEquals(activity.getString(R.string.share_ok), shadowOf((AlertDialog) alert).getMessage());
		((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Click handlers run from the main looper, so it is idled before their effect is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("closes its screen when asked", activity.isFinishing());

		// A fresh activity is built because the first one is now finishing.
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] confirmed = {false};
		// The listener writes through a one-element array because a lambda can capture only
		// effectively final locals.
		AlertDialog confirm = (AlertDialog) Dialogs.createDialog(other, (d, w) -> confirmed[0] = true, "Delete", "Delete this ringtone?");
		confirm.show();
		// The positive button carries the confirm string, not the title or message passed in.
		assertEquals(other.getString(R.string.confirm), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);

		AlertDialog gps = (AlertDialog) Dialogs.createNoActiveGpsDialog(other);
		gps.show();
		assertEquals(other.getString(R.string.errormsg_gps_noctive), shadowOf(gps).getMessage());
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the positive button of the no-GPS dialog opens the location source settings
		// screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(other).getNextStartedActivity().getAction());
	}

	@Test
	public void calendarDialogListsTheAccountsAndGivesTheChosenOneWhereAnEventGoes() {
		// The map goes from account name to calendar id; two accounts are expected, with ids 1 and
		// 3.
		Map<String, String> accounts = GoogleCalendarUtils.getCalendarsInfos(activity);
		assertEquals(Map.of("alice@example.com", "1", "alice.work@example.org", "3"), accounts);
		SelectCalendarDialog dialog = new SelectCalendarDialog(activity, null);
		dialog.show();
		assertEquals(activity.getString(R.string.choose_calendar_account), ((TextView) dialog.findViewById(R.id.selectCalendarDialogTitle)).getText().toString());
		ListView list = dialog.findViewById(R.id.calendarsListView);
		assertEquals(2, list.getAdapter().getCount());
		// The map fixes no order, so the work account's position is looked up: index 0 if the
		// adapter lists it first, otherwise 1.
		int work = list.getAdapter().getItem(0).equals("alice.work@example.org") ? 0 : 1;
		// Clicking an item is expected to record that account's calendar id and dismiss the
		// dialog.
		list.performItemClick(list.getAdapter().getView(work, null, list), work, work);
		assertEquals("3", dialog.getCalId());
		assertTrue(!dialog.isShowing());

		// Dates are epoch milliseconds: 1000000 to 4600000 spans exactly one hour, and the stored
		// DTEND must equal the end date's value.
		Uri event = GoogleCalendarUtils.addEventEntry(activity, dialog.getCalId(), new Date(1000000), new Date(4600000), null, "Concert", "Live", "Paris", false, true);
		Cursor row = activity.getContentResolver().query(event, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("Concert", row.getString(row.getColumnIndex(CalendarContract.Events.TITLE)));
		assertEquals("3", row.getString(row.getColumnIndex(CalendarContract.Events.CALENDAR_ID)));
		assertEquals(4600000, row.getLong(row.getColumnIndex(CalendarContract.Events.DTEND)));
		assertEquals("Paris", row.getString(row.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
	}

	@Test
	public void clickListenersStartTheirIntents() {
		View view = new View(activity);
		new ActionOnClickListener(activity, "http://www.torrolix.test/page").onClick(view);
		Intent action = next();
		assertEquals(Intent.ACTION_VIEW, action.getAction());
		assertEquals("http://www.torrolix.test/page", action.getDataString());
		new MarketOnClickListener(activity, "universal").onClick(view);
		assertEquals("market://search?q=universal", next().getDataString());
		new PhoneCallOnClickListener(activity, "0102030405").onClick(view);
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0102030405", dial.getDataString());
		// An empty number starts nothing, so the next intent is null.
		new PhoneCallOnClickListener(activity, "").onClick(view);
		assertNull(next());

		// With a key, a value and a request code the listener starts for result: code 7 and the
		// extra song=E1001 are read back.
		new IntentOnClickListener(activity, Activity.class, "song", "E1001", 7).onClick(view);
		org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(7, forResult.requestCode);
		assertEquals("E1001", forResult.intent.getStringExtra("song"));
		// With true the test expects the calling activity to get result code 2 and to finish.
		new IntentOnClickListener(activity, Activity.class, true).onClick(view);
		assertEquals(2, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mailListenerOpensTheComposer() {
		File first = new File(activity.getFilesDir(), "a.jpg");
		File second = new File(activity.getFilesDir(), "b.jpg");
		// Two files are attached; the check on index 1 shows the attachments keep the order they
		// were passed in.
		new MailToOnClickListener(activity, new String[] {"bob@example.com"}, "Hello", "<b>Hi</b> there", first, second).onClick(new View(activity));
		Intent chooser = next();
		// The send intent is wrapped in a chooser titled with send_mail, and the real intent is
		// read from its EXTRA_INTENT.
		assertEquals(activity.getString(R.string.send_mail), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(new String[] {"bob@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The HTML body reaches the intent as plain text with its tags removed: "<b>Hi</b> there"
		// becomes "Hi there".
		assertEquals("Hi there", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(second), files.get(1));
	}
}
