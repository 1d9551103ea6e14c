/*
 * Checks that an application subclass records page views and sends them to a local collector, both
 * on its timed dispatch and when it terminates. Robolectric builds the nested Tracked class as the
 * application, so its constructor settings apply here. The collector is started before each test
 * and stopped after it.
 */
package fr.torrolix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.torrolix.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AnalyticsCollector;
import stubs.Device;

@RunWith(RobolectricTestRunner.class)
@Config(application = GoogleAnalyticsApplicationTest.Tracked.class)
public class GoogleAnalyticsApplicationTest {

	/** An app with its tracking id, which sends its page views every second. */
	public static class Tracked extends GoogleAnalyticsApplication {
		public Tracked() {
			super(R.string.app_name, "UA-1234-5");
			setGoogleAnalyticsDispatchTime(1);
		}
	}

	private AnalyticsCollector collector;

	@Before
	public void start() throws Exception {
		collector = new AnalyticsCollector().start();
	}

	@After
	public void stop() {
		collector.stop();
	}

	@Test
	public void tracksPageViewsAndSendsThemAtItsIntervalAndOnTerminate() {
		Tracked app = (Tracked) RuntimeEnvironment.getApplication();
		app.trackPageView("/home");
		// Waits until the collector holds one hit, which shows the first view went out on the
		// timer and not at terminate.
		new Device(app).await("the page view sent at the dispatch interval", () -> collector.hits().size() == 1);
		app.trackPageView("/top");
		// The second view is expected to be sent during onTerminate, so the hits are read straight
		// after with no waiting.
		app.onTerminate();
		List<Map<String, String>> hits = collector.hits();
		assertEquals(2, hits.size());
		assertEquals("/home", hits.get(0).get("utmp"));
		assertEquals("UA-1234-5", hits.get(1).get("utmac"));
		assertEquals("/top", hits.get(1).get("utmp"));
		assertTrue("the app's name and version", hits.get(0).get("utmp_ver").startsWith("Universal/"));
	}
}
