/*
 * Stand-in for the parts of the phone that Robolectric doesn't run by itself: it has a device id,
 * a location, an orientation sensor and a speech engine installed, holds the contacts, media and
 * calendar providers, plays the media framework for the media player (what a source is and how
 * long it plays), starts the services that an app asks for (the app's own, and the push service
 * for C2DM intents), switches Wi-Fi, and lets the main looper and the background tasks run until
 * the app is settled or a condition holds.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.at.ATTag;

import fr.torrolix.augmentedreality.GPS;
import fr.torrolix.io.ThreadSafeHttpClient;
import fr.torrolix.texttospeak.AWTTS;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Device {
	/** The phone's device id. */
	public static final String IMEI = "356938035643809";
	/** The package of the phone's speech engine. */
	public static final String SPEECH_ENGINE = "stubs.speech";
	public final Application app;
	public final PushService push = new PushService();
	public final ContactsProvider contacts;
	public final MediaProvider media;
	public final CalendarProvider calendar;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;
	@SuppressWarnings("deprecation")
	private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

	public Device(Application app) {
		this.app = app;
		// The app runs in a new process: Robolectric keeps the app's static fields from one test to
		// the next, so the framework's shared client and location holder, and the analytics
		// tracker, start again.
		ReflectionHelpers.setStaticField(ThreadSafeHttpClient.class, "CLIENT", null);
		ThreadSafeHttpClient.getClientInstance(app);
		ReflectionHelpers.setStaticField(GPS.class, "instance", null);
		GPS.GPS_CURRENT = null;
		ReflectionHelpers.setStaticField(ATTag.class, "INSTANCE", null);
		ReflectionHelpers.setStaticField(AWTTS.class, "instance", null);
		contacts = Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsProvider.AUTHORITY).get().fill();
		media = Robolectric.buildContentProvider(MediaProvider.class).create(MediaProvider.AUTHORITY).get();
		calendar = Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarProvider.AUTHORITY).get().fill();
		ShadowMediaPlayer.setMediaInfoProvider(this::open);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
		ResolveInfo engine = new ResolveInfo();
		engine.serviceInfo = new ServiceInfo();
		engine.serviceInfo.packageName = SPEECH_ENGINE;
		engine.serviceInfo.name = SpeechEngine.class.getName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
		// as Android sets up the app's process for the SDK it targets
		ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ReflectionHelpers.ClassParameter.from(int.class, app.getApplicationInfo().targetSdkVersion));
	}

	/** The phone gets a fix from that provider (gps or network), within accuracy metres. */
	public void locate(String provider, double latitude, double longitude, float accuracy) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(accuracy);
		fix.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(provider, true);
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone turns: its orientation sensor reads azimuth, pitch and roll in degrees. */
	public void turn(float azimuth, float pitch, float roll) {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {azimuth, pitch, roll}).build());
	}

	/**
	 * Opens a media player's source (http, content or file) as the media framework does: a WAV
	 * sound gives its duration; a source that can't be had or decoded fails with an IOException,
	 * as the player's prepare does.
	 */
	private ShadowMediaPlayer.MediaInfo open(DataSource source) {
		String location = ReflectionHelpers.getField(source, "dataSource");
		try {
			byte[] sound;
			if (location.startsWith("http")) {
				HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
				String type = String.valueOf(connection.getContentType());
				if (connection.getResponseCode() != 200 || !type.startsWith("audio/")) {
					throw new IOException("can't play " + location + ": " + connection.getResponseCode() + " " + type);
				}
				try (InputStream in = connection.getInputStream()) {
					sound = in.readAllBytes();
				}
			} else if (location.startsWith("content:")) {
				try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(location))) {
					sound = in.readAllBytes();
				}
			} else {
				try (InputStream in = new FileInputStream(location.replaceFirst("^file://", ""))) {
					sound = in.readAllBytes();
				}
			}
			ByteBuffer wav = ByteBuffer.wrap(sound).order(ByteOrder.LITTLE_ENDIAN);
			// Only a RIFF/WAVE file is accepted here and every other source fails as unplayable,
			// unlike Android's media framework, which also plays formats such as MP3 and AAC.
			if (sound.length <= 44 || !new String(sound, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
					|| !new String(sound, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
				throw new IOException("unsupported format: " + location);
			}
			int duration = (int) ((sound.length - 44) * 1000L / wav.getInt(28));
			return new ShadowMediaPlayer.MediaInfo(duration, 0);
		} catch (IOException e) {
			return Device.<RuntimeException>rethrow(e);
		}
	}

	/** Throws a checked exception where the caller's signature (the player's) declares it. */
	@SuppressWarnings("unchecked")
	private static <E extends Exception> ShadowMediaPlayer.MediaInfo rethrow(Exception e) throws E {
		throw (E) e;
	}

	public void wifi(boolean on) {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
	}

	/**
	 * Runs the started services, the main looper's due messages and the background tasks, until
	 * none is left.
	 */
	public void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (quiet < 3) {
			runServices();
			main.idle();
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && main.isIdle()
					&& shadowOf(app).peekNextStartedService() == null;
			quiet = idle ? quiet + 1 : 0;
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the app is still busy after 60 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Runs the started services and the main looper's due messages while the app's own threads
	 * work, until the condition holds; fails after 30 s.
	 */
	public void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("still waiting after 30 s for " + what);
			}
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void runServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (PushService.PACKAGE.equals(intent.getPackage())) {
				push.onStartCommand(app, intent);
				continue;
			}
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info == null) {
				continue;
			}
			String name = info.serviceInfo.name;
			ServiceController<? extends Service> service = services.get(name);
			try {
				if (service == null) {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
					services.put(name, service);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}
}
