/*
 * Drives the ad view against the AdServer, which answers inventory requests per page_id and serves
 * banner files. Each test builds an AditView and attaches listeners that record events as words in
 * heard. It then asks for an ad and lets Device.settle finish the network and main-thread work.
 * Assertions check the event sequence, the request's parameters, the dialog, and the activities
 * started on a click. The server's inventory sets each page's behaviour: 1001 asks before leaving,
 * 1002 opens in the app's web view, 2001 is a video, and any other page has no banner.
 */
package net.mitanex.adit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import fr.torrolix.universal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AdServer;
import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class AditTest {
	private AdServer server;
	private Device device;
	private Activity activity;
	/**
	 * Collects events from both listeners in call order; tests clear it between cases.
	 */
	private final List<String> heard = new ArrayList<>();

	private final AditViewListener listener = new AditViewListener() {
		public void requestDidStart(AditView v) {
			heard.add("start");
		}

		public void didReceiveAd(AditView v) {
			heard.add("receive");
		}

		public void didFailToReceiveAd(AditView v) {
			heard.add("fail");
		}

		public void didDisplayAd(AditView v) {
			heard.add("display");
		}
	};

	/**
	 * Records the release of a full banner, separately from the main listener.
	 */
	private final AditViewFullBannerListener hidden = () -> heard.add("hide");

	@Before
	public void start() throws Exception {
		server = new AdServer().start();
		// Built before the Activity; its constructor sets the device id that the request later
		// carries as udid.
		device = new Device(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Attaches both listeners before showAd so requestDidStart is recorded, then settles so the
	 * request, the image download and every callback have run.
	 */
	private AditView show(AditView view) {
		view.setAditViewListener(listener);
		view.setAditViewFullBannerListener(hidden);
		view.showAd();
		device.settle();
		return view;
	}

	@Test
	public void imageBannerFromALayoutAsksTheServerAndShowsTheImage() {
		AditView banner = (AditView) activity.getLayoutInflater().inflate(R.layout.adit_banner, null);
		assertTrue(banner.isShowLog());
		show(banner);
		assertEquals(List.of("start", "receive", "display"), heard);
		assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		// The first recorded inventory request; the targeting values checked below are those this
		// inflated banner sends.
		Map<String, String> asked = server.requests().get(0);
		assertEquals(AdServer.IMAGE, asked.get("page_id"));
		assertEquals("FR", asked.get("country"));
		assertEquals("75", asked.get("area"));
		assertEquals("fr", asked.get("lang"));
		assertEquals("19810312", asked.get("bornon"));
		assertEquals("31", asked.get("age"));
		assertEquals("2", asked.get("gender"));
		assertEquals(Device.IMEI, asked.get("udid"));
		// secure() has one entry per inventory request, so this also shows that exactly one
		// request was made, over TLS.
		assertEquals("the device id goes over TLS", List.of(true), server.secure());

		heard.clear();
		// Page 9999 is not in the inventory, so the server answers "bannerList":null and the view
		// fails without receiving.
		show(new AditView(activity, AditConstant.BannerType.TOP_BANNER, "9999"));
		assertEquals("a page without banner", List.of("start", "fail"), heard);
		heard.clear();
		// With the server stopped the request itself fails, giving the same two events.
		server.stop();
		show(new AditView(activity, AditConstant.BannerType.TOP_BANNER, AdServer.IMAGE));
		assertEquals("no server", List.of("start", "fail"), heard);
	}

	@Test
	public void aClickAsksThenOpensTheRedirectionOrTheAppsWebView() {
		AditView banner = show(new AditView(activity, AditConstant.BannerType.TOP_BANNER, AdServer.IMAGE));
		banner.performClick();
		// Page 1001 has alertbeforeshowad "1", so the click opens a confirmation dialog instead of
		// leaving at once.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Continue", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The inventory stores the redirection URL with "&amp;", but the opened URL has a plain
		// "&", so the entity is decoded before use.
		assertEquals("http://music.universal.test/?com=mtop&from=ad1001", browser.getDataString());

		java.util.Locale locale = java.util.Locale.getDefault();
		// The dialog's strings follow the default Locale at click time. The default is restored
		// right after the click, once the dialog is built, so later code keeps its own locale.
		java.util.Locale.setDefault(java.util.Locale.FRENCH);
		banner.performClick();
		java.util.Locale.setDefault(locale);
		assertEquals("Annuler", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// Page 1002 has showurlinapp "1", so the click starts WebViewActivity without a dialog,
		// and that activity loads the redirection URL into the WebView at its content root.
		AditView inApp = show(new AditView(activity, AditConstant.BannerType.TOP_BANNER, AdServer.IN_APP));
		inApp.performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		android.webkit.WebView view = (android.webkit.WebView) ((ViewGroup) page.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://music.universal.test/?com=mtop&from=ad1002", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void videoAdPlaysInTheMoviePlayerWithItsCloseButtonAfterTheDelay() {
		// A full-banner video starts MoviePlayerActivity as soon as the ad arrives, passing the
		// inventory's movievolume of 0.4 as an extra.
		show(new AditView(activity, AditConstant.BannerType.FULL_BANNER, AdServer.VIDEO));
		Intent movie = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoviePlayerActivity.class.getName(), movie.getComponent().getClassName());
		assertEquals(0.4, movie.getDoubleExtra(AditConstant.MOVIE_INTENT_EXTRA_VOLUME, 0), 0.001);
		org.robolectric.android.controller.ActivityController<MoviePlayerActivity> player = Robolectric.buildActivity(MoviePlayerActivity.class, movie).setup();
		ViewGroup layout = (ViewGroup) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
		VideoView video = (VideoView) layout.getChildAt(0);
		Button close = (Button) layout.getChildAt(1);
		assertEquals(AdServer.URL + "videos/2001.mp4", shadowOf(video).getVideoPath());
		assertEquals(View.GONE, close.getVisibility());
		// delaybeforeshowmovieskipbutton is 2, so two seconds of looper time make the close button
		// appear.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, close.getVisibility());
		assertFalse("Back does nothing", player.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(player.get().isFinishing());

		long now = SystemClock.uptimeMillis();
		// A touch that drags 2 px between down and up, 100 ms apart, still counts as one tap and
		// opens the redirection once.
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 12, 10, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 12, 10, 0));
		assertEquals(Intent.ACTION_VIEW, shadowOf(player.get()).getNextStartedActivity().getAction());
		assertEquals("one tap opens the page once", null, shadowOf(player.get()).getNextStartedActivity());
		// A video sends no "display". The release is heard once by the time of the tap, and
		// closing and destroying the player must not add a second "hide".
		assertEquals("the full banner is released once", List.of("start", "receive", "hide"), heard);
		close.performClick();
		assertTrue(player.get().isFinishing());
		player.pause().stop().destroy();
		assertEquals(List.of("start", "receive", "hide"), heard);
	}

	@Test
	public void fullBannerIsReleasedAfterItsDelayOrOnAFailure() throws Exception {
		show(new AditView(activity, AditConstant.BannerType.FULL_BANNER, AdServer.IMAGE));
		assertEquals(List.of("start", "receive", "display"), heard);
		// fullbannerdelaytimer is 3, so three seconds of looper time release the full banner after
		// its display.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(List.of("start", "receive", "display", "hide"), heard);

		heard.clear();
		// Only the release listener is set, so an empty-inventory page still reports "hide" and no
		// other event is recorded.
		AditView alone = new AditView(activity, AditConstant.BannerType.FULL_BANNER, "9999");
		alone.setAditViewFullBannerListener(hidden);
		alone.showAd();
		device.settle();
		assertEquals("without another listener", List.of("hide"), heard);

		heard.clear();
		// The image path is dropped while the inventory still lists it, so the ad is received but
		// the image download gets a 404, giving "fail" then "hide".
		server.removeBannerFile(AdServer.IMAGE);
		show(new AditView(activity, AditConstant.BannerType.FULL_BANNER, AdServer.IMAGE));
		assertEquals("the image can't be had", List.of("start", "receive", "fail", "hide"), heard);
	}
}
