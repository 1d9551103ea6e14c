/*
 * Exercises UniversalHome and UniversalApplication against MusicService. The tests cover first
 * launch with and without a stored uid, the start-up sync of downloads, learning the uid on the
 * mobile network, deep links, back navigation, the basket and payment pages, the menu, push
 * subscription and push notifications. Pages are opened with WebEngine.click and completed with
 * WebEngine.load. The tests read the web view's last loaded URL and extra headers to see what the
 * app requested.
 */
package fr.torrolix.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import fr.torrolix.universal.utils.UniversalWebViewClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MusicService;
import stubs.WebEngine;

@RunWith(RobolectricTestRunner.class)
public class UniversalHomeTest extends AppCase {

	@Test
	public void launchOnWifiWithoutUidLoadsHomeAndAsksForTheUid() {
		// Built directly rather than through launch, so the splash and the disabled state can be
		// seen before the page finishes loading.
		UniversalHome home = Robolectric.buildActivity(UniversalHome.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		View splash = home.findViewById(R.id.main_layout_third);
		assertEquals(View.VISIBLE, splash.getVisibility());
		assertNotNull("the home opens on its splash", splash.getBackground());
		assertFalse(home.isEnabled());
		WebView webview = home.getWebView();
		assertEquals(HOME, shadowOf(webview).getLastLoadedUrl());
		// With no uid stored, the home is loaded without any extra headers.
		assertNull(shadowOf(webview).getLastAdditionalHttpHeaders());
		assertTrue(ShadowToast.showedToast(string(R.string.message_toast_nouid)));
		assertFalse("the app asks nothing without a uid on Wi-Fi", music.requests().contains("/?com=uinf"));

		// Finishing the page load enables the screen at once, but the splash only hides after
		// settle runs its delayed task.
		WebEngine.load(webview);
		assertTrue("the page's end enables the screen", home.isEnabled());
		device.settle();
		assertEquals("the splash goes after its delay", View.GONE, splash.getVisibility());
	}

	@Test
	public void startSyncsWithTheServiceAndLoadsHomeWithTheStoredUid() throws Exception {
		// The service lists two downloads for U42, but only E1001.wav exists on disk and in the
		// media store, so the start-up sync has to report E1002 as missing.
		music.downloads("U42").put("E1001", "E1001.wav");
		music.downloads("U42").put("E1002", "E1002.wav");
		File kept = new File(app.getFilesDir(), "E1001.wav");
		Files.write(kept.toPath(), new byte[] {1, 2, 3});
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, kept.getAbsolutePath());
		app.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(kept.getAbsolutePath()), row);
		UniversalApplication.setBouyguesUserID("U42");
		// the process starts again with the uid stored
		app.onCreate();
		// settle lets the sync requests reach the service: uinf, then dlfs for the missing E1002.
		// After that the service keeps only E1001.
		device.settle();
		assertTrue(music.requests().contains("/?com=uinf"));
		assertTrue("the missing file is reported", music.requests().contains("/?com=dlfs&eids=E1002"));
		assertEquals(Map.of("E1001", "E1001.wav"), music.downloads("U42"));

		// A later launch loads HOME and sends the stored uid in the UID_HEADER request header.
		UniversalHome home = launch();
		assertEquals(HOME, shadowOf(home.getWebView()).getLastLoadedUrl());
		assertEquals("U42", shadowOf(home.getWebView()).getLastAdditionalHttpHeaders().get(UniversalApplication.UID_HEADER));
	}

	@Test
	public void startOnTheMobileNetworkLearnsTheSubscribersUid() {
		// With Wi-Fi off before onCreate, the app gets the uid from the service, and the service's
		// SUBSCRIBER id becomes the stored uid.
		device.wifi(false);
		app.onCreate();
		device.settle();
		assertEquals(MusicService.SUBSCRIBER, UniversalApplication.getBouyguesUserID());
	}

	@Test
	public void deepLinkStoresTheUidAndUniversalLinksLoadOverHttp() {
		UniversalHome home = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("universal://" + MusicService.HOST + "/?com=mtop&uid=U77")));
		assertEquals("U77", UniversalApplication.getBouyguesUserID());
		assertEquals("U77", shadowOf(home.getWebView()).getLastAdditionalHttpHeaders().get(UniversalApplication.UID_HEADER));
		assertEquals(HOME, shadowOf(home.getWebView()).getLastLoadedUrl());

		WebEngine.click(home.getWebView(), "universal://" + MusicService.HOST + "/?com=mnou");
		assertEquals(HOME + "?com=mnou", shadowOf(home.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void backReturnsThroughTheStackThenAsksToQuit() {
		UniversalHome home = launch();
		WebView webview = home.getWebView();
		WebEngine.click(webview, HOME + "?com=mtop");
		WebEngine.click(webview, HOME + "?com=mnou");
		WebEngine.load(webview);
		// Once its load completes, getURL reports the current page with isfeedback=yes appended.
		assertEquals(HOME + "?com=mnou&isfeedback=yes", home.getURL());

		// Back returns true and reloads the previous page, mtop, with isfeedback=yes appended once
		// more. The client then has no earlier page, so the next back asks to quit.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(HOME + "?com=mtop&isfeedback=yes&isfeedback=yes", shadowOf(webview).getLastLoadedUrl());
		assertFalse(((UniversalWebViewClient) home.getWebViewClient()).canGoBack());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second back shows the quit dialog, titled with the app name.
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(string(R.string.app_name), shadowOf(exit).getTitle());
		assertEquals(string(R.string.question_quit), shadowOf(exit).getMessage());
	}

	@Test
	public void basketPaymentAndLoadErrorPages() {
		UniversalHome home = launch();
		WebView webview = home.getWebView();
		// A pupd link with an eid puts the ringtone in the basket, which a toast confirms.
		WebEngine.click(webview, HOME + "?com=pupd&eid=E1002");
		assertTrue(ShadowToast.showedToast(string(R.string.message_toast_basket)));

		// A pbll payment link ends on the account page mcmp with download=1.
		WebEngine.click(webview, HOME + "?com=pbll&price=2");
		assertEquals(HOME + "?com=mcmp&download=1&isfeedback=yes", home.getURL());

		// Once the service is stopped, the page load fails and the app loads ko.html from its
		// assets. load returning non-null shows that this page's content could be read.
		music.stop();
		WebEngine.click(webview, HOME + "?com=mtop");
		assertEquals("file:///android_asset/ko.html", shadowOf(webview).getLastLoadedUrl());
		assertNotNull("the error page ships with the app", WebEngine.load(webview));
	}

	@Test
	public void menuRefreshReloadsAndQuitAsksToQuit() {
		UniversalHome home = launch();
		WebEngine.click(home.getWebView(), HOME + "?com=mtop");
		// about:blank replaces the last loaded URL, so the refresh assert passes only if the app
		// reloads its own current URL for mtop.
		home.getWebView().loadUrl("about:blank");
		shadowOf(home).clickMenuItem(R.id.menu_refresh);
		assertEquals(HOME + "?com=mtop&isfeedback=yes", shadowOf(home.getWebView()).getLastLoadedUrl());

		assertTrue(shadowOf(home).clickMenuItem(R.id.menu_quit));
		assertEquals(string(R.string.app_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void subscribeRegistersWithThePushServiceAndUnsubscribeReverses() {
		// A uid is stored first, because the service keeps push tokens per uid.
		UniversalApplication.setBouyguesUserID("U42");
		UniversalHome home = launch();
		home.openOptionsMenu();
		Menu menu = shadowOf(home).getOptionsMenu();
		// Before subscribing only menu_sub is enabled, and each successful call swaps the two
		// items.
		assertTrue(menu.findItem(R.id.menu_sub).isEnabled());
		assertFalse(menu.findItem(R.id.menu_unsub).isEnabled());

		assertTrue(shadowOf(home).clickMenuItem(R.id.menu_sub));
		device.settle();
		// The token the push service issued for this package must be stored in the app and
		// registered with MusicService under U42.
		String token = device.push.registration(app.getPackageName());
		assertNotNull(token);
		assertEquals(token, UniversalApplication.getPushRegistrationID());
		assertTrue(music.tokens("U42").contains(token));
		assertFalse(menu.findItem(R.id.menu_sub).isEnabled());
		assertTrue(menu.findItem(R.id.menu_unsub).isEnabled());

		assertTrue(shadowOf(home).clickMenuItem(R.id.menu_unsub));
		device.settle();
		// Unsubscribing clears the stored registration id and removes the token from the service.
		assertNull(UniversalApplication.getPushRegistrationID());
		assertTrue(music.tokens("U42").isEmpty());
		assertTrue(menu.findItem(R.id.menu_sub).isEnabled());
		assertFalse(menu.findItem(R.id.menu_unsub).isEnabled());
	}

	@Test
	public void pushMessagePostsANotificationOpeningHomeOnItsUrl() {
		UniversalApplication.setBouyguesUserID("U42");
		UniversalHome home = launch();
		home.openOptionsMenu();
		shadowOf(home).clickMenuItem(R.id.menu_sub);
		device.settle();

		// The message text becomes the notification text, and its URL becomes the url extra of the
		// intent that opens UniversalHome.
		assertTrue(device.push.send(app, app.getPackageName(), "New ringtones this week", HOME + "?com=mnou"));
		device.settle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("New ringtones this week", shadowOf(notification).getContentText());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UniversalHome.class.getName(), open.getComponent().getClassName());
		assertEquals(HOME + "?com=mnou", open.getStringExtra("url"));

		// A second message must not overwrite the first one's intent. Each notification's url
		// extra matches its own text: the Top message opens mtop and the other opens mnou.
		assertTrue(device.push.send(app, app.getPackageName(), "Top of the week", HOME + "?com=mtop"));
		device.settle();
		for (Notification each : shadowOf(manager).getAllNotifications()) {
			String url = shadowOf(each.contentIntent).getSavedIntent().getStringExtra("url");
			assertEquals("each message opens its own page", shadowOf(each).getContentText().toString().startsWith("Top") ? HOME + "?com=mtop" : HOME + "?com=mnou", url);
		}
	}
}
