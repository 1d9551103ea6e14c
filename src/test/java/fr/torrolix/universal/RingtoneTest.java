/*
 * Drives the ringtone flows of UniversalHome through its web view client. These are previews
 * played from page links, downloads that save a file, register it in the media store and post a
 * notification, contact links that offer a contact or the default ringtone, and the
 * ContactsActivity list that sets custom ringtones. Links are taken from pages served by
 * MusicService and handed to the client as loaded resources. Each step is followed by
 * device.settle so that queued work has run before the asserts. A uid is stored before launch
 * because the service records downloads per uid.
 */
package fr.torrolix.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import fr.torrolix.universal.audio.AudioPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.WebEngine;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest extends AppCase {

	/**
	 * Set by launchAs; tap, download and the tests all act on this activity.
	 */
	private UniversalHome home;

	/** The page loads the link as a resource, which the app's client reads. */
	private void tap(String link) {
		// Calls onLoadResource directly, so only the app's own client handling runs. The settle
		// that follows makes toasts, dialogs and notifications exist before anything is asserted.
		WebViewClient client = home.getWebViewClient();
		client.onLoadResource(home.getWebView(), link);
		device.settle();
	}

	private UniversalHome launchAs(String uid) {
		// The uid has to be stored before launch, because the service looks up download records by
		// it.
		UniversalApplication.setBouyguesUserID(uid);
		return home = launch();
	}

	/** Downloads the ringtone from the top page; returns its media store uri. */
	private Uri download(String eid) {
		// Opens the top page, picks its download link for the eid and taps it. The ringtone URI is
		// then read from the ContactsActivity intent in the newest notification, so the download
		// must have posted one.
		tap(WebEngine.link(WebEngine.click(home.getWebView(), HOME + "?com=mtop"), "download", eid));
		return Uri.parse(shadowOf(lastNotification().contentIntent).getSavedIntent().getStringExtra(ContactsActivity.RINGTONE_URI_EXTRANAME));
	}

	private Notification lastNotification() {
		// The last element of the list is taken as the newest notification; with no notification
		// at all, get(-1) throws IndexOutOfBoundsException.
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.get(all.size() - 1);
	}

	@Test
	public void previewPlaysPausesResumesAndTellsThePageWhenItEnds() {
		launchAs("U42");
		// top keeps the mtop page, so the play, pause and continue links for both eids come from
		// the same page.
		String top = WebEngine.click(home.getWebView(), HOME + "?com=mtop");
		AudioPlayer player = UniversalApplication.getUniversalAudioPlayerInstance();
		tap(WebEngine.link(top, "play", "E1001"));
		MediaPlayer media = player.getMediaPlayer();
		assertTrue(media.isPlaying());
		// Moves the main looper clock 500 ms forward so the playing position advances before the
		// pause.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

		tap(WebEngine.link(top, "pause", "E1001"));
		assertTrue(player.isPaused());
		assertFalse(media.isPlaying());
		// position is at least the 500 ms idled above, and continuing must resume from exactly
		// this value.
		int position = media.getCurrentPosition();
		assertTrue(position >= 500);

		tap(WebEngine.link(top, "continue", "E1001"));
		// continue must keep the same MediaPlayer object rather than build a new one.
		assertSame(media, player.getMediaPlayer());
		assertTrue(media.isPlaying());
		assertEquals("resumed in place", position, media.getCurrentPosition());

		// Playing a different eid restarts the same player object at position 0.
		tap(WebEngine.link(top, "play", "E1002"));
		assertTrue(media.isPlaying());
		assertEquals("another preview reloads the player", 0, media.getCurrentPosition());
		// Idling 1600 ms lets the E1002 preview reach its end. On completion the player stops, and
		// a javascript call tells the page that E1002 is paused.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		assertFalse(media.isPlaying());
		assertEquals("javascript:setElementEtat_PAUSE(E1002)", shadowOf(home.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void previewThatCannotOpenIsReported() {
		launchAs("U42");
		// previewurl names a file the service cannot supply, so the preview fails: no MediaPlayer
		// is kept, a toast reports the problem and the page gets the paused call for E9.
		tap(HOME + "umapplication?action=play&eid=E9&previewurl=" + Uri.encode(HOME + "files/Lost-Nobody.wav"));
		assertNull(UniversalApplication.getUniversalAudioPlayerInstance().getMediaPlayer());
		assertTrue(ShadowToast.showedToast(string(R.string.message_preview_problem)));
		assertEquals("javascript:setElementEtat_PAUSE(E9)", shadowOf(home.getWebView()).getLastLoadedUrl());

		// Plays a working preview first, so the failing case is checked again once a player
		// exists.
		tap(WebEngine.link(WebEngine.click(home.getWebView(), HOME + "?com=mtop"), "play", "E1001"));
		// Clears earlier toasts so that showedToast below can only see the toast from the second
		// failure.
		ShadowToast.reset();
		tap(HOME + "umapplication?action=play&eid=E9&previewurl=" + Uri.encode(HOME + "files/Lost-Nobody.wav"));
		assertTrue("also once the player exists", ShadowToast.showedToast(string(R.string.message_preview_problem)));
		assertEquals("javascript:setElementEtat_PAUSE(E9)", shadowOf(home.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void downloadSavesAcknowledgesRegistersAndNotifies() {
		launchAs("U42");
		Uri ringtone = download("E1001");
		assertTrue(ShadowToast.showedToast(string(R.string.message_toast_download_inprogress)));

		// The file is named after the eid and lies in the app's files directory; more than 1000
		// bytes shows that real content arrived.
		File file = new File(app.getFilesDir(), "E1001.wav");
		assertTrue(file.length() > 1000);
		// The service now lists E1001 under uid U42 with its file name.
		assertEquals("E1001.wav", music.downloads("U42").get("E1001"));

		// The media store row reached through the notification's URI must point to the saved file.
		// It must also carry the title and artist of the ringtone and have IS_RINGTONE set to 1.
		Cursor row = app.getContentResolver().query(ringtone, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(file.getAbsolutePath(), row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
		assertEquals("Blue Sky", row.getString(row.getColumnIndex(MediaStore.MediaColumns.TITLE)));
		assertEquals("The Rivers", row.getString(row.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
		assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// After the first download the manager holds exactly one notification. It opens
		// ContactsActivity and carries the ending title.
		assertEquals("only the ending notification stays", 1, shadowOf(manager).getAllNotifications().size());
		Intent open = shadowOf(lastNotification().contentIntent).getSavedIntent();
		assertEquals(ContactsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(string(R.string.notification_ending_title), shadowOf(lastNotification()).getContentTitle());
		// A second download adds its own notification. The set of URIs reaches 2 only if the two
		// notifications' intents carry different ringtone URIs; identical extras would collapse
		// the set to 1.
		download("E1002");
		java.util.Set<String> opened = new java.util.HashSet<>();
		for (Notification each : shadowOf(manager).getAllNotifications()) {
			opened.add(shadowOf(each.contentIntent).getSavedIntent().getStringExtra(ContactsActivity.RINGTONE_URI_EXTRANAME));
		}
		assertEquals("each download's notification opens its own ringtone", 2, opened.size());
	}

	@Test
	public void downloadIsRefusedWithoutStatusUidOrUrlAndOutsideTheFilesDir() {
		launchAs("U42");
		// The url part is appended to every query except the third, which checks a missing url.
		String url = "&url=" + Uri.encode(music.fileUrl("E1001"));
		// Each query breaks one rule: status KO, no uid, no url, or an eid that contains ../..
		// path segments.
		String[] refused = {
			"action=download&eid=E1001&status=KO&uid=U42" + url,
			"action=download&eid=E1001&status=OK" + url,
			"action=download&eid=E1001&status=OK&uid=U42",
			"action=download&eid=../../E1001&status=OK&uid=U42" + url,
		};
		for (String query : refused) {
			// Reset on each pass, so every query must produce its own download error toast.
			ShadowToast.reset();
			tap(HOME + "umapplication?" + query);
			assertTrue(query, ShadowToast.showedToast(string(R.string.message_toast_download_ko)));
		}
		// No download was recorded for U42, and no E1001.wav exists beside the files directory.
		assertTrue(music.downloads("U42").isEmpty());
		assertFalse(new File(app.getFilesDir().getParentFile(), "E1001.wav").exists());
	}

	@Test
	public void contactLinkOffersContactsOrTheDefaultRingtone() {
		launchAs("U42");
		Uri ringtone = download("E1001");
		// The account page mcmp carries the contact link for the downloaded eid.
		String account = WebEngine.click(home.getWebView(), HOME + "?com=mcmp");
		tap(WebEngine.link(account, "contact", "E1001"));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 0 is the contact choice; clicking it opens ContactsActivity with the downloaded
		// ringtone's URI.
		assertEquals(string(R.string.text_dialog_ringtone_contact), dialog.getItems()[0]);
		dialog.clickOnItem(0);
		Intent contacts = shadowOf(home).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
		assertEquals(ringtone.toString(), contacts.getStringExtra(ContactsActivity.RINGTONE_URI_EXTRANAME));

		tap(WebEngine.link(account, "contact", "E1001"));
		// Item 1 makes the same URI the system default ringtone, which is read back from
		// Settings.System.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(ShadowToast.showedToast(string(R.string.message_toast_ringtone_default_ok)));
		assertEquals(ringtone.toString(), Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
	}

	@Test
	public void contactLinkForAMissingFileTellsWhy() {
		launchAs("U42");
		// E1003 was never downloaded, so even a complete contact link gets the contact-button
		// error toast.
		tap(HOME + "umapplication?action=contact&eid=E1003&filename=E1003.wav&status=OK&url=" + Uri.encode(music.fileUrl("E1003")));
		assertTrue(ShadowToast.showedToast(string(R.string.message_toast_contact_button_ko)));
		// When status and url are missing, the link is reported with the download error toast
		// instead.
		tap(HOME + "umapplication?action=contact&eid=E1003&filename=E1003.wav");
		assertTrue(ShadowToast.showedToast(string(R.string.message_toast_download_ko)));
		ShadowToast.reset();
		// When filename is missing, the contact error is shown. Across all three cases no dialog
		// ever opens.
		tap(HOME + "umapplication?action=contact&eid=E1003&status=OK&url=" + Uri.encode(music.fileUrl("E1003")));
		assertTrue("no file name", ShadowToast.showedToast(string(R.string.message_toast_contact_button_ko)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void contactsScreenChecksFiltersAndSetsCustomRingtones() {
		// Registers a ringtone row first and gives its URI to Joe Lambert, so the list must show
		// him checked.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, new File(app.getFilesDir(), "E1001.wav").getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "Blue Sky");
		Uri ringtone = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
		ContentValues custom = new ContentValues();
		custom.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone.toString());
		app.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, custom, ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] {"Joe Lambert"});

		Intent intent = new Intent(app, ContactsActivity.class).putExtra(ContactsActivity.RINGTONE_URI_EXTRANAME, ringtone.toString());
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.listView1);
		// The adapter holds 5 rows before any filter is applied.
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(check(list, "Joe Lambert").isChecked());
		assertFalse(check(list, "Alice Martin").isChecked());
		// Every cursor opened on the contacts must be closed once the list is built.
		assertTrue("the contacts are read and let go", device.contacts.cursors.stream().allMatch(Cursor::isClosed));

		((EditText) screen.findViewById(R.id.searchEditText)).setText("jO");
		assertEquals(2, list.getAdapter().getCount());

		// Clicking an unchecked row sets the ringtone on that contact and toasts the contact's
		// name. Clicking a checked row clears the contact's custom ringtone to null.
		check(list, "John Smith").performClick();
		assertTrue(ShadowToast.showedToast(string(R.string.message_toast_ringtone_contact_ok) + " John Smith"));
		assertEquals(ringtone.toString(), customRingtone("John Smith"));
		check(list, "Joe Lambert").performClick();
		assertNull(customRingtone("Joe Lambert"));
	}

	@Test
	public void contactsScreenWithoutRingtoneShowsNothing() {
		// Built without the ringtone URI extra, the screen toasts that no ringtone was found and
		// leaves the list without an adapter.
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast(string(R.string.message_toast_contact_button_notfound)));
		assertNull(((ListView) screen.findViewById(R.id.listView1)).getAdapter());
	}

	/**
	 * Renders each adapter row with getView and returns the check box of the first row whose title
	 * equals name exactly. It throws AssertionError when no row matches.
	 */
	private static CheckBox check(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (name.equals(((android.widget.TextView) row.findViewById(R.id.txtTitle)).getText().toString())) {
				return row.findViewById(R.id.check);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/**
	 * Reads CUSTOM_RINGTONE from the first contact with that display name. try-with-resources
	 * closes the cursor, and a missing contact fails the assertion.
	 */
	private String customRingtone(String name) {
		try (Cursor cursor = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] {name}, null)) {
			assertTrue(cursor.moveToFirst());
			return cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
		}
	}
}
