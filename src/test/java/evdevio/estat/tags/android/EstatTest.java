/*
 * Runs the e-Stat content and streaming tag controllers under Robolectric against a local
 * EstatServer, checking both the result broadcasts and the hits the server records. Setup
 * registers a receiver that appends every content and streaming result intent to results, then
 * clears and re-initializes ETagCtrl so that no tag carries over between tests. awaitResults
 * numbers results from 1 in broadcast order; each test's numbering assumes that only the
 * asynchronous calls and sent hits broadcast, while the sync calls only return their intent. The
 * server answers each serial with different rights, and hits(serial) picks out that serial's
 * requests.
 */
package evdevio.estat.tags.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import evdevio.estat.tags.android.common.EDefines;
import evdevio.estat.tags.android.common.ETagCtrl;
import evdevio.estat.tags.android.content.ECntTagCtrl;
import evdevio.estat.tags.android.content.ECntTagTesting;
import evdevio.estat.tags.android.exceptions.ESameSerialException;
import evdevio.estat.tags.android.exceptions.EUninitializedTagCtrlException;
import evdevio.estat.tags.android.streaming.EStmDefines;
import evdevio.estat.tags.android.streaming.EStmTagCtrl;
import evdevio.estat.tags.android.streaming.EStmTagTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;
import stubs.EstatServer;

@RunWith(RobolectricTestRunner.class)
public class EstatTest {
	private EstatServer server;
	private Application app;
	private Device device;
	/**
	 * Filled on the main thread by the receiver and read by awaitResults.
	 */
	private final List<Intent> results = new ArrayList<>();

	@Before
	public void start() throws Exception {
		server = new EstatServer().start();
		app = RuntimeEnvironment.getApplication();
		device = new Device(app);
		// Registered before ETagCtrl is initialized, so that no result broadcast is missed.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent);
			}
		}, filter(EDefines.ESTAT_CONTENT_RESULT, EDefines.ESTAT_STREAMING_RESULT));
		ETagCtrl.clear();
		ETagCtrl.initialize(app, app.getPackageName());
	}

	@After
	public void stop() {
		server.stop();
	}

	private static IntentFilter filter(String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		return filter;
	}

	/** Waits for the results broadcast so far to number n, and gives the last one. */
	private Intent awaitResults(int n) {
		device.await(n + " results", () -> results.size() >= n);
		// Returns the n-th result counted from 1, which is not necessarily the newest when more
		// have already arrived.
		return results.get(n - 1);
	}

	private List<String> hits(String serial) {
		// The trailing "?" keeps serial "0123" from matching a longer serial that starts the same
		// way.
		return server.hits().stream().filter(h -> h.startsWith(EstatServer.HITS + serial + "?")).collect(Collectors.toList());
	}

	@Test
	public void controllerCreatesTagsAndChangesTheirSerials() throws Exception {
		// Serial "0123" is expected to have full rights, "9999" none, and "1234" restricted rights
		// in the later tests.
		Intent full = ECntTagCtrl.createSync("0123");
		assertEquals(EDefines.cResSuccess, full.getIntExtra(EDefines.cKeyRes, 0));
		assertEquals(EDefines.cErrNone, full.getIntExtra(EDefines.cKeyErr, 0));

		Intent unknown = ECntTagCtrl.createSync("9999");
		assertEquals(EDefines.cResFailure, unknown.getIntExtra(EDefines.cKeyRes, 0));
		assertEquals("no rights", EDefines.cErrNoRights, unknown.getIntExtra(EDefines.cKeyErr, 0));

		String tag = full.getStringExtra(EDefines.cKeyTagID);
		assertEquals(EDefines.cResSuccess, ECntTagCtrl.changeSerialSync(tag, "1234").getIntExtra(EDefines.cKeyRes, 0));
		assertEquals("1234", ECntTagCtrl.getSerial(tag));
		// The only call so far that broadcasts, so it is result 1; the serial is expected to
		// change back to "0123".
		ECntTagCtrl.changeSerialAsync(tag, "0123");
		Intent changed = awaitResults(1);
		assertEquals(tag, changed.getStringExtra(EDefines.cKeyTagID));
		assertEquals(EDefines.cResSuccess, changed.getIntExtra(EDefines.cKeyRes, 0));
		assertEquals("0123", ECntTagCtrl.getSerial(tag));
		// Changing to the serial the tag already has is expected to throw at once, not to
		// broadcast a result.
		try {
			ECntTagCtrl.changeSerialAsync(tag, "0123");
			fail("the same serial");
		} catch (ESameSerialException expected) {
		}

		// An asynchronous streaming creation is expected to broadcast on the streaming action,
		// carrying the id that createAsync returned.
		String streaming = EStmTagCtrl.createAsync("1234");
		Intent created = awaitResults(2);
		assertEquals(EDefines.ESTAT_STREAMING_RESULT, created.getAction());
		assertEquals(streaming, created.getStringExtra(EDefines.cKeyTagID));
		assertEquals(EDefines.cResSuccess, created.getIntExtra(EDefines.cKeyRes, 0));
	}

	@Test
	public void contentHitsFollowTheRights() throws Exception {
		String full = ECntTagCtrl.createSync("0123").getStringExtra(EDefines.cKeyTagID);
		ECntTagCtrl.setClassLevel(full, "music");
		ECntTagCtrl.setPageLevel(full, "top");
		ECntTagCtrl.setLevel3(full, "ringtones");
		ECntTagCtrl.setLevel4(full, "E1001");
		ECntTagCtrl.sendHit(full);
		ECntTagCtrl.sendHit(full);
		// Both sends are expected to be answered, and both to reach the server.
		assertEquals(EDefines.cErrNone, awaitResults(2).getIntExtra(EDefines.cKeyErr, 0));
		assertEquals(2, hits("0123").size());
		String hit = hits("0123").get(0);
		assertTrue(hit, hit.contains("music") && hit.contains("top") && hit.contains("ringtones") && hit.contains("E1001"));
		// Each hit is expected to carry scp=32 for the display depth.
		assertTrue("the display's depth in bits: " + hit, hit.contains("&scp=32&"));

		String restricted = ECntTagCtrl.createSync("1234").getStringExtra(EDefines.cKeyTagID);
		for (int i = 0; i < 4; i++) {
			ECntTagCtrl.sendHit(restricted);
		}
		assertEquals(EDefines.cErrNone, awaitResults(3).getIntExtra(EDefines.cKeyErr, 0));
		for (int n = 4; n <= 6; n++) {
			// With restricted rights, only the first of four sends is expected to reach the
			// server; results 4 to 6 answer the three others with cErrRestrictedRights.
			assertEquals("restricted: then no more, each waiting hit answered", EDefines.cErrRestrictedRights, awaitResults(n).getIntExtra(EDefines.cKeyErr, 0));
		}
		assertEquals(1, hits("1234").size());

		// A tag with no rights gives three results: one for the creation and one for each of the
		// two waiting hits, all cErrNoRights.
		String none = ECntTagCtrl.createAsync("9999");
		ECntTagCtrl.sendHit(none);
		ECntTagCtrl.sendHit(none);
		for (int n = 7; n <= 9; n++) {
			assertEquals("no rights, for the tag and each waiting hit", EDefines.cErrNoRights, awaitResults(n).getIntExtra(EDefines.cKeyErr, 0));
		}

		String waiting = ECntTagCtrl.createAsync("0123");
		ECntTagCtrl.sendHit(waiting);
		// An asynchronous creation and one send give results 10 and 11; the hit is expected to
		// wait until rights arrive, and then be sent.
		awaitResults(11);
		assertEquals("the hit waited for the rights", 3, hits("0123").size());

		// With the server closing "0123", the next send is expected to fail with
		// cErrHttpBadResponse.
		server.close("0123");
		ECntTagCtrl.sendHit(full);
		assertEquals("a bad answer", EDefines.cErrHttpBadResponse, awaitResults(12).getIntExtra(EDefines.cKeyErr, 0));
	}

	@Test
	public void streamingSendsStateHitsAndPollsUntilStopped() throws Exception {
		String tag = EStmTagCtrl.createSync("0123").getStringExtra(EDefines.cKeyTagID);
		EStmTagCtrl.setLevel1(tag, "music");
		EStmTagCtrl.setVideoName(tag, "BlueSky");
		EStmTagCtrl.setVideoGender(tag, "pop");
		EStmTagCtrl.setVideoProvider(tag, "universal");
		EStmTagCtrl.setVideoVolume(tag, 50);
		EStmTagCtrl.setVideoDuration(tag, 90);
		EStmTagCtrl.setVideoCurrentPosition(tag, 0);
		EStmTagCtrl.notifyEvent(tag, EStmDefines.cEvtPlaying);
		// Playing twice in a row is expected to give one result and one hit, because the state did
		// not change.
		EStmTagCtrl.notifyEvent(tag, EStmDefines.cEvtPlaying);
		awaitResults(1);
		EStmTagCtrl.setVideoCurrentPosition(tag, 12);
		EStmTagCtrl.notifyEvent(tag, EStmDefines.cEvtPaused);
		awaitResults(2);
		List<String> sent = hits("0123");
		assertEquals("a repeated state sends nothing", 2, sent.size());
		assertTrue(sent.get(0), sent.get(0).contains("cmsST=6") && sent.get(0).contains("cmsSN=BlueSky") && sent.get(0).contains("dom=universal"));
		// The second hit is expected to carry the paused state in cmsST and the previous playing
		// state in cmsPS.
		assertTrue("the last state beside the current one: " + sent.get(1), sent.get(1).contains("cmsST=8") && sent.get(1).contains("cmsPS=6"));

		EStmTagCtrl.notifyEvent(tag, EStmDefines.cEvtPlaying);
		awaitResults(3);
		// After playing resumes, a polling hit is expected as result 4 and as server hit index 3.
		Intent polled = awaitResults(4);
		assertTrue(hits("0123").get(3).contains("cmsEV=polling"));
		assertEquals(EDefines.cResSuccess, polled.getIntExtra(EDefines.cKeyRes, 0));

		// The poller thread is read by reflection before the stop, so the test can wait on that
		// thread afterwards.
		Thread poller = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(EStmTagCtrl.class, "getStreamingTag",
				ReflectionHelpers.ClassParameter.from(String.class, tag)), "mEPoll");
		EStmTagCtrl.notifyEvent(tag, EStmDefines.cEvtStopped);
		EStmTagCtrl.notifyEvent(tag, EStmDefines.cEvtPlaying);
		awaitResults(6);
		// Waits up to 10 seconds for the thread to end; playing again after the stop must not keep
		// it alive.
		poller.join(10000);
		assertFalse("a stopped poller ends, even when playing starts again", poller.isAlive());
		// Six hits: play, pause, play, poll, stop and the final play.
		assertEquals(6, hits("0123").size());
		EStmTagCtrl.onDestroy(tag);

		String video = EStmTagCtrl.createSync("0123").getStringExtra(EDefines.cKeyTagID);
		EStmTagCtrl.setVideoName(video, "NightTrain");
		// newVideo is expected to clear the video fields, so the name set just before reads back
		// as empty.
		EStmTagCtrl.newVideo(video);
		assertEquals("", EStmTagCtrl.getVideoName(video));
	}

	@Test
	public void aTagOutlivesItsActivitysRecreation() throws Exception {
		String tag = ECntTagCtrl.createSync("0123").getStringExtra(EDefines.cKeyTagID);
		ECntTagCtrl.setPageLevel(tag, "top");
		Bundle saved = new Bundle();
		// The tag is saved into the bundle, then destroyed, and the controller cleared, like an
		// activity that is torn down and recreated.
		ECntTagCtrl.onSaveInstanceState(tag, saved);
		ECntTagCtrl.onDestroy(tag);
		ETagCtrl.clear();

		// With the controller cleared, restoring is expected to rebuild the tag, with its page
		// level, serial and network type, from the saved bundle alone.
		ECntTagCtrl.onRestoreInstanceState(app, tag, saved);
		assertEquals("top", ECntTagCtrl.getPageLevel(tag));
		assertEquals("0123", ECntTagCtrl.getSerial(tag));
		ECntTagCtrl.sendHit(tag);
		assertEquals(EDefines.cErrNone, awaitResults(1).getIntExtra(EDefines.cKeyErr, 0));
		assertTrue("the network type goes out after a restore", hits("0123").get(0).contains("m_ntwk=gsm&"));

		ECntTagCtrl.onSaveInstanceState(tag, saved);
		ECntTagCtrl.onDestroy(tag);
		ETagCtrl.clear();
		// Changes the package name saved under the tag's own sub-bundle, so the restore has no
		// controller to attach to and is expected to throw EUninitializedTagCtrlException.
		saved.getBundle(tag).putString("packNm", "com.example.removed");
		try {
			ECntTagCtrl.onRestoreInstanceState(app, tag, saved);
			fail("restored without a controller");
		} catch (EUninitializedTagCtrlException e) {
			// the saved package is gone: the controller says it isn't initialized
		}
	}

	@Test
	public void testingClassesShowEachResult() throws Exception {
		ECntTagTesting content = new ECntTagTesting(app, app.getPackageName(), null);
		content.sendHit();
		awaitResults(1);
		// The testing classes are expected to report each result in a toast; the test checks the
		// text of the newest toast after each step.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Hit send: Success"));
		content.setRestrictedRights();
		awaitResults(2);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Rights : Restricted"));
		content.onDestroy();

		EStmTagTesting streaming = new EStmTagTesting(app, app.getPackageName(), null);
		streaming.play();
		awaitResults(3);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Hit mode : state"));
		streaming.stop();
		awaitResults(4);
		// Stopping is expected to report the state in a toast with no failure.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("State : 13"));
		assertFalse(ShadowToast.getTextOfLatestToast().contains("Failure"));
		streaming.onDestroy();
	}
}
