/*
 * Runs the ATTag tracker under Robolectric against a local XitiCollector and checks the query
 * parameters of each hit the collector records. Each test starts a fresh collector and initializes
 * the tracker in OfflineModeNever. Hits are compared by their index in collector.hits(), so each
 * test relies on them arriving in the order they were tagged. The offline cases change
 * connectivity through the shadow ConnectivityManager and wait on the tracker's executor, so they
 * can check hits that were kept back or dropped.
 */
package com.at;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fr.torrolix.universal.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;
import stubs.XitiCollector;

@RunWith(RobolectricTestRunner.class)
public class ATTagTest {
	private XitiCollector collector;
	private Application app;
	private ConnectivityManager connectivity;
	private NetworkInfo network;
	private ATTag tracker;
	private Device device;

	@Before
	public void start() throws Exception {
		collector = new XitiCollector();
		collector.start();
		app = RuntimeEnvironment.getApplication();
		device = new Device(app);
		connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so that online(true) can restore the same network after online(false) has cleared
		// it.
		network = connectivity.getActiveNetworkInfo();
		tracker = ATTag.init(app, R.string.at_subdomain, R.string.at_site, R.string.at_subsite, ATTag.OfflineMode.OfflineModeNever);
	}

	@After
	public void stop() {
		// The tracker stops first, while the collector is still listening.
		tracker.stop();
		collector.stop();
	}

	private List<Map<String, String>> awaitHits(int n) {
		// Waits until at least n hits have arrived and returns all of them, so a caller can index
		// any hit below n.
		device.await(n + " hits", () -> collector.hits().size() >= n);
		return collector.hits();
	}

	/** Waits until the tracker has handled every hit and sendNow given so far. */
	private void awaitHandled() {
		// Reads the tracker's private executor by reflection; all submitted tasks being completed
		// is the sign that no hit is still in flight.
		ScheduledThreadPoolExecutor sender = ReflectionHelpers.getField(tracker, "mAsyncLoader");
		device.await("the tracker's queue", () -> sender.getCompletedTaskCount() == sender.getTaskCount());
	}

	private void online(boolean on) {
		// A null active network makes ATReachability report NotReachable.
		shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
	}

	@Test
	public void pageClickAndAdHitsReachTheServer() throws Exception {
		ATParams page = new ATParams();
		page.setPage("home");
		page.setCustomCritera("1", "pop");
		page.setCustomForm("2", "yes");
		page.setCampaign("spring");
		page.setSearchEngineKeywords("blue sky", "4");
		page.setLocation(48.92, 2.36);
		ATTag.tagPage(page);
		Map<String, String> hit = awaitHits(1).get(0);
		assertEquals("512345", hit.get("s"));
		// Expects the app's subsite from the resource strings on a page hit, while the click hit
		// below expects its own level "3".
		assertEquals("the app's subsite", "7", hit.get("s2"));
		assertEquals("home", hit.get("p"));
		assertEquals("pop", hit.get("x1"));
		assertEquals("yes", hit.get("f2"));
		assertEquals("spring", hit.get("xto"));
		assertEquals("blue sky", hit.get("mc"));
		assertEquals("48.92", hit.get("gx"));
		assertEquals(ATParams.Network.GSM, hit.get("cn"));
		// Only checks that the device fields are present, since their values depend on the
		// runtime.
		assertTrue(hit.containsKey("mdl") && hit.containsKey("os") && hit.containsKey("na") && hit.containsKey("hl"));

		ATParams.clicType[] types = ATParams.clicType.values();
		// Sends one click hit for each clicType in declaration order; the page hit is index 0, so
		// the clicks start at index 1 and are expected to carry N, T, S and A.
		for (ATParams.clicType type : types) {
			ATParams click = new ATParams();
			click.xt_click("3", "play", type);
			click.xt_sendTag();
		}
		List<Map<String, String>> hits = awaitHits(5);
		assertEquals("N", hits.get(1).get("clic"));
		assertEquals("T", hits.get(2).get("clic"));
		assertEquals("S", hits.get(3).get("clic"));
		assertEquals("A", hits.get(4).get("clic"));
		assertEquals("3", hits.get(4).get("s2"));

		ATParams ad = new ATParams();
		ad.xt_ad(true, false, "42", "banner", "blue", "320x50", "top", "home", "universal", null);
		ad.xt_sendTag();
		ATParams touch = new ATParams();
		touch.setAdvertissementTouchWithName("INT-42-[top]", "AT");
		touch.xt_sendTag();
		hits = awaitHits(7);
		// Each ad field is expected in square brackets, joined by dashes after the "pub" prefix.
		assertEquals("pub-[42]-[banner]-[blue]-[320x50]-[top]-[home]-[universal]", hits.get(5).get("ati"));
		assertEquals("INT-42-[top]", hits.get(6).get("atc"));

		// Checks that init after stop gives a working tracker, and that the static tagPage reaches
		// it.
		tracker.stop();
		tracker = ATTag.init(app, R.string.at_subdomain, R.string.at_site, R.string.at_subsite, ATTag.OfflineMode.OfflineModeNever);
		ATParams again = new ATParams();
		again.setPage("again");
		ATTag.tagPage(again);
		assertEquals("a tracker started again after a stop", "again", awaitHits(8).get(7).get("p"));
	}

	@Test
	public void mediaHitsRefreshWhilePlaying() throws Exception {
		ATParams media = new ATParams();
		media.xt_rm(ATParams.mediaType.mediaTypeAudio, "2", "player", "BlueSky", ATParams.mediaAction.play, "2", "90",
				ATParams.mediaQuality.quality44khz, ATParams.mediaStream.mediaStream128kpbs, ATParams.mediaSource.sourceInt, false, "3000",
				ATParams.mediaExtension.mp3);
		// The first play is expected to send one hit with action "play".
		media.xt_sendTag();
		assertEquals("play", awaitHits(1).get(0).get("a"));
		media.xt_rm(ATParams.mediaType.mediaTypeAudio, "2", "player", "BlueSky", ATParams.mediaAction.play, "2", "90",
				ATParams.mediaQuality.quality44khz, ATParams.mediaStream.mediaStream128kpbs, ATParams.mediaSource.sourceInt, false, "3000",
				ATParams.mediaExtension.mp3);
		// The second play should send its own hit and then a refresh hit, so the refresh is index
		// 2.
		media.xt_sendTag();
		assertEquals("refreshed while playing", "refresh", awaitHits(3).get(2).get("a"));
		// The second sleep shows that the count stays at 3, so no further refresh arrives within
		// that second.
		Thread.sleep(1000);
		assertEquals("one refresh a period after two plays", 3, collector.hits().size());
		media.xt_rm(ATParams.mediaType.mediaTypeAudio, "2", "player", "BlueSky", ATParams.mediaAction.pause, "", "90",
				ATParams.mediaQuality.quality44khz, ATParams.mediaStream.mediaStream128kpbs, ATParams.mediaSource.sourceInt, false, "3000",
				ATParams.mediaExtension.mp3);
		media.xt_sendTag();
		assertEquals("pause", awaitHits(4).get(3).get("a"));
		// Reads the private timer by reflection; a pause is expected to clear it, which stops the
		// refresh.
		assertNull("a pause stops the refresh", ReflectionHelpers.getField(media, "m_oTimer"));
	}

	@Test
	public void orderHitCarriesItsProducts() throws Exception {
		ATParams order = new ATParams();
		order.setOrderId("cmd7");
		// Prices use commas here and are expected in the hit with dots: "12,50" is expected as
		// "12.50".
		order.setOrderPrice("12,50");
		order.setPaymentMethod("1");
		ATProductElement first = new ATProductElement();
		first.addProduct("E1001");
		first.addProductQuantityForProduct("1", "1,99", "1,66");
		ATProductElement second = new ATProductElement();
		second.addProduct("E1002");
		second.addProductQuantityForProduct("2", "3,98", "3,32");
		order.xt_addProduct(first);
		order.xt_addProduct(second);
		order.xt_sendTag();
		Map<String, String> hit = awaitHits(1).get(0);
		assertEquals("cmd7", hit.get("cmd"));
		assertEquals("12.50", hit.get("roimt"));
		assertEquals("E1001", hit.get("pdt1"));
		assertEquals("1.99", hit.get("mt1"));
		assertEquals("E1002", hit.get("pdt2"));
		assertEquals("2", hit.get("qte2"));
	}

	@Test
	public void offlineModesStoreSendOrDropHits() throws Exception {
		tracker.setOfflineMode(ATTag.OfflineMode.OfflineModeAlways);
		ATParams always = new ATParams();
		always.setPage("always");
		ATTag.tagPage(always);
		// In OfflineModeAlways the page is expected to be stored, not sent, until sendNow, and its
		// hit to carry the off-line network value.
		ATTag.sendNow();
		Map<String, String> stored = awaitHits(1).get(0);
		assertEquals("always", stored.get("p"));
		assertEquals(ATParams.Network.OFF_LINE, stored.get("cn"));

		tracker.setOfflineMode(ATTag.OfflineMode.OfflineModeRequired);
		online(false);
		for (String name : new String[] {"first", "second"}) {
			ATParams page = new ATParams();
			page.setPage(name);
			ATTag.tagPage(page);
		}
		// While there is no network, sendNow is expected to send nothing: awaitHandled lets the
		// queue drain, and the count stays at the single earlier hit.
		ATTag.sendNow();
		awaitHandled();
		assertEquals("kept while offline", 1, collector.hits().size());
		online(true);
		ATParams third = new ATParams();
		third.setPage("third");
		ATTag.tagPage(third);
		// Tagging a page once the network is back is expected to flush the two stored pages first,
		// oldest first, then send the new one with the GSM network value.
		List<Map<String, String>> hits = awaitHits(4);
		assertEquals("stored ones first, oldest first", "first", hits.get(1).get("p"));
		assertEquals("second", hits.get(2).get("p"));
		assertEquals("third", hits.get(3).get("p"));
		assertEquals(ATParams.Network.GSM, hits.get(3).get("cn"));

		tracker.setOfflineMode(ATTag.OfflineMode.OfflineModeNever);
		// In OfflineModeNever a page tagged without a network is expected to be lost, not stored.
		online(false);
		ATParams dropped = new ATParams();
		dropped.setPage("dropped");
		ATTag.tagPage(dropped);
		awaitHandled();
		online(true);
		ATTag.sendNow();
		awaitHandled();
		// Still 4 hits after sendNow with the network back, and an empty database, show that
		// "dropped" was never kept.
		assertEquals("dropped while offline", 4, collector.hits().size());
		assertEquals(0, new ATDbHelper(app).getCount());
	}
}
