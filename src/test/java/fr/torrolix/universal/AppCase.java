/*
 * Base class for the app tests. Before each test it starts a MusicService and builds a Device
 * around the Robolectric application, and after each test it stops the service. launch builds
 * UniversalHome and lets queued work settle. It then finishes the web view's page load through
 * WebEngine and settles again, so the activity is returned with its first page done.
 */
package fr.torrolix.universal;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Device;
import stubs.MusicService;
import stubs.WebEngine;

/** The app on the phone with its music service: the stand-ins run around each test. */
public abstract class AppCase {
	/**
	 * HOME is the service's base URL; the tests build every page and link from it.
	 */
	protected static final String HOME = MusicService.URL;
	protected MusicService music;
	protected Device device;
	protected UniversalApplication app;

	@Before
	public void startStandIns() throws Exception {
		music = new MusicService().start();
		app = (UniversalApplication) RuntimeEnvironment.getApplication();
		device = new Device(app);
		device.settle();
	}

	@After
	public void stopStandIns() {
		music.stop();
	}

	protected UniversalHome launch(Intent intent) {
		ActivityController<UniversalHome> controller = Robolectric.buildActivity(UniversalHome.class, intent).setup();
		device.settle();
		WebEngine.load(controller.get().getWebView());
		device.settle();
		return controller.get();
	}

	protected UniversalHome launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	protected String string(int id) {
		return app.getString(id);
	}
}
