/*
 * Robolectric tests of the map screens, run against a local maps stub and a simulated device.
 * Gates is a small activity that fills its map by fetching the gates list through the caching maps
 * client, with a localisation task running beside the fetch. The tests then check the map's
 * centre, zoom, overlays, menus and Back handling. Other tests check the maps client and its cache
 * by counting requests, the location helpers with worked coordinates, and the augmented-reality
 * screen, which swaps between map and camera views as the simulated phone turns. Before each test
 * the device gets the same network location, and after each test the stub is stopped.
 */
package fr.torrolix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import fr.torrolix.R;
import fr.torrolix.augmentedreality.AWLocation;
import fr.torrolix.augmentedreality.GPS;
import fr.torrolix.augmentedreality.MarkerOverlay;
import fr.torrolix.io.googlemaps.CachedMapsMSInterface;
import fr.torrolix.io.googlemaps.DefaultItemizedOverlay;
import fr.torrolix.io.googlemaps.MapsMSInterface;
import fr.torrolix.io.googlemaps.MarkersList;
import fr.torrolix.task.GenericAsyncTask;
import fr.torrolix.task.GeoLocalizationTask;
import fr.torrolix.task.IOTask;
import fr.torrolix.utils.GeoLocalization;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.Device;
import stubs.MyMaps;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	/** Where the phone is: by the stadium. */
	private static final double LAT = 48.9245, LON = 2.3600;
	/**
	 * Local stub that answers the maps requests; the cache test reads its request counter.
	 */
	private MyMaps maps;
	/**
	 * Simulated phone: the tests set its locations and orientation through it, and call settle()
	 * before they check the results of background work.
	 */
	private Device device;

	@Before
	public void start() throws Exception {
		// Started before each test, so the fetches made while an activity is set up reach it.
		maps = new MyMaps().start();
		device = new Device(RuntimeEnvironment.getApplication());
		// The starting location comes from the network provider with accuracy 50, so a later GPS
		// reading with accuracy 5 is the more accurate one.
		device.locate(LocationManager.NETWORK_PROVIDER, LAT, LON, 50);
	}

	@After
	public void stop() {
		// JUnit runs this after each test, even one whose assertion failed, so the stub never
		// outlives its test.
		maps.stop();
	}

	/** An app's map of the stadium's gates. */
	public static class Gates extends GoogleMapActivity {
		/**
		 * Caching maps client bound to this activity and used by the background fetch in
		 * requestRefresh().
		 */
		private final CachedMapsMSInterface maps = new CachedMapsMSInterface(this);
		/**
		 * The tests read these counters to check that each statistics hook ran once.
		 */
		int creates, resumes;

		@Override
		protected void addOnCreateStatisticsRequest() {
			creates++;
		}

		@Override
		protected void addOnResumeStatisticsRequest() {
			resumes++;
		}

		@Override
		protected boolean isRouteDisplayed() {
			return false;
		}

		@Override
		protected int initMarkersPictoResiID() {
			return R.drawable.picto_page_active;
		}

		@Override
		protected void requestRefresh() {
			// One async task runs both the gate fetch and a localisation task: the fetch runs off
			// the main thread and the markers are set in onPostExecute.
			new GenericAsyncTask(this).execute(new IOTask() {
				// doInBackground writes this field and onPostExecute reads it; the async task runs
				// them in that order.
				MarkersList gates;

				public void doInBackground() {
					gates = maps.getPIFromURL(MyMaps.url(MyMaps.GATES));
				}

				public void onPostExecute() {
					setMarkersList(gates);
				}
			}, new GeoLocalizationTask(this));
		}
	}

	/**
	 * Sends a down and then an up at the same point and time, which a view treats as a tap, not a
	 * drag.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void mapScreenCentresOnThePhoneAndShowsItsMarkers() {
		ActivityController<Gates> controller = Robolectric.buildActivity(Gates.class).setup();
		Gates screen = controller.get();
		// After setup the busy layout is hidden and no splash background covers the map.
		assertEquals(View.GONE, screen.findViewById(R.id.main_layout_second).getVisibility());
		assertNull("no splash drawn over the map", screen.findViewById(R.id.main_layout_third).getBackground());
		// setup() makes one create and one resume, so each statistics hook has run exactly once.
		assertEquals("each statistics hook once", 1, screen.creates);
		assertEquals(1, screen.resumes);
		// Lets the fetch and the localisation finish before the map is read.
		device.settle();
		MapView map = screen.mapview;
		// The map centres on the starting network location at zoom 16.
		assertEquals(MapsMSInterface.makeGeoPoint(LAT, LON), map.getMapCenter());
		assertEquals(16, map.getZoomLevel());
		List<Overlay> overlays = map.getOverlays();
		// There are two overlays: the phone's own position at index 0 and the fetched gates at
		// index 1.
		assertEquals(2, overlays.size());
		OverlayItem me = ((ItemizedOverlay<?>) overlays.get(0)).getItem(0);
		assertEquals(MapsMSInterface.makeGeoPoint(LAT, LON), me.getPoint());
		// The third gate keeps the title and HTML snippet it was fetched with.
		OverlayItem gate = ((ItemizedOverlay<?>) overlays.get(1)).getItem(2);
		assertEquals("Gate N", gate.getTitle());
		assertEquals("<b>Parking</b>", gate.getSnippet());

		// A new GPS reading 0.0015 degrees north and 0.001 east of the first, with accuracy 5
		// against 50; the locate item is expected to recentre on it.
		device.locate(LocationManager.GPS_PROVIDER, 48.9260, 2.3610, 5);
		screen.openOptionsMenu();
		shadowOf(screen).clickMenuItem(R.id.menu_locate);
		device.settle();
		assertEquals("found again", MapsMSInterface.makeGeoPoint(48.9260, 2.3610), map.getMapCenter());
		// Quit does not finish the screen at once; it shows the question_quit confirmation.
		shadowOf(screen).clickMenuItem(R.id.menu_quit);
		assertEquals(screen.getString(R.string.question_quit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		screen.disable();
		// While the screen is disabled, Back first restores input and does not finish the
		// activity.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue("Back first re-enables", screen.isEnabled());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void tappingADefaultMarkerShowsItsDetails() {
		Gates screen = Robolectric.buildActivity(Gates.class).setup().get();
		device.settle();
		MapView map = screen.mapview;
		// A 320x400 layout puts the view's centre at (160, 200), which is where the map centre,
		// and so the added gate, is drawn.
		map.layout(0, 0, 320, 400);
		// The test builds this default itemized overlay itself, not through the activity, and puts
		// one gate at the map centre.
		DefaultItemizedOverlay<OverlayItem> gates = new DefaultItemizedOverlay<>(screen, screen.getResources().getDrawable(R.drawable.picto_map_me));
		gates.addOverlay(new OverlayItem(map.getMapCenter(), "Gate A", "North side"));
		map.getOverlays().add(gates);
		// (160, 195) is five pixels above the centre, and the test expects that tap to hit the
		// gate and open its details.
		tap(map, 160, 195);
		assertEquals(screen.getString(R.string.details), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The message is the title and the snippet joined by a space.
		assertEquals("Gate A North side", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void myMapsGivesAMapsPointsAndTheCacheKeepsThem() {
		Context context = RuntimeEnvironment.getApplication();
		// An uncached client asks the stub directly and parses the map's title, its description
		// and three points; latitudes stay strings.
		MarkersList gates = new MapsMSInterface(context).getPIFromURL(MyMaps.url(MyMaps.GATES));
		assertEquals("Stadium gates", gates.getTitle());
		assertEquals("The gates around the stadium", gates.getDescription());
		assertEquals(3, gates.getMarkers().size());
		assertEquals("48.9243357", gates.getMarkers().get(1).getLatitude());
		// Fetching the same URL twice through the cache adds only one request, so the stub counts
		// 2 in all: one from the uncached client and one from the cache.
		CachedMapsMSInterface cached = new CachedMapsMSInterface(context);
		cached.getPIFromURL(MyMaps.url(MyMaps.GATES));
		cached.getPIFromURL(MyMaps.url(MyMaps.GATES));
		assertEquals(2, maps.requests.get());
	}

	@Test
	public void locationHelpers() {
		// This GPS reading, with accuracy 5, sits beside the network reading of accuracy 50 from
		// start().
		device.locate(LocationManager.GPS_PROVIDER, 48.9260, 2.3610, 5);
		Location best = GeoLocalization.getLocation((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		assertEquals("the most accurate fix", LocationManager.GPS_PROVIDER, best.getProvider());

		// String coordinates become microdegrees: 48.8566 times 1,000,000 is 48856600.
		GeoPoint paris = MapsMSInterface.makeGeoPoint("48.8566", "2.3522");
		assertEquals(48856600, paris.getLatitudeE6());
		GeoPoint stadium = MapsMSInterface.makeGeoPoint(LAT, LON);
		// The test expects this distance to fall between 7500 and 7600, and getZoom maps it to
		// level 14.
		double distance = GeoLocalization.getDistance(paris, stadium);
		assertTrue(distance > 7500 && distance < 7600);
		assertEquals(14, GeoLocalization.getZoom(distance));
		// For (10, 20) and (30, 60) the mean, the middle of the span and the span centre all come
		// to (20, 40), so the three helpers agree on this input.
		List<GeoPoint> points = List.of(new GeoPoint(10, 20), new GeoPoint(30, 60));
		assertEquals(new GeoPoint(20, 40), GeoLocalization.getAveragePoint(points));
		assertEquals(new GeoPoint(20, 40), GeoLocalization.getSpanPoint(points));
		assertEquals(new GeoPoint(20, 40), GeoLocalization.getCenterSpanPoint(points));
	}

	/** Draws the view as the window does, on a hardware-accelerated canvas, into a picture. */
	private static Bitmap draw(View view) {
		// A fixed 480x320 ARGB picture, the same size the AR views are laid out at below.
		Bitmap picture = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture) {
			@Override
			public boolean isHardwareAccelerated() {
				return true;
			}
		});
		return picture;
	}

	/**
	 * Native graphics draw real pixels, so the sameAs check below compares actual renderings.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void augmentedRealityShowsTheMapFlatAndTheCameraRaised() {
		ActivityController<AugmentedRealityActivity> controller = Robolectric.buildActivity(AugmentedRealityActivity.class).setup();
		AugmentedRealityActivity screen = controller.get();
		device.locate(LocationManager.GPS_PROVIDER, LAT, LON, 5);
		List<AWLocation> gates = AugmentedRealityActivity.getLaws();

		List<AWLocation> sorted = new ArrayList<>(gates);
		// The sort uses AWLocation's own ordering, and the loop checks that it runs by ascending
		// distance.
		java.util.Collections.sort(sorted);
		for (int i = 1; i < sorted.size(); i++) {
			assertTrue("nearest first", sorted.get(i - 1).getDistance() <= sorted.get(i).getDistance());
		}

		// The angles (0, -10, 5) count as the phone held flat: the map shows and the camera frame
		// is hidden.
		device.turn(0, -10, 5);
		assertEquals(View.VISIBLE, AugmentedRealityActivity.mapLayout.getVisibility());
		assertEquals(View.GONE, AugmentedRealityActivity.frame.getVisibility());

		AWLocation here = new AWLocation(GPS.GPS_CURRENT);
		// the phone faces the nearest gate; GPSView reads the heading 90 degrees off
		float heading = (here.bearingTo(sorted.get(0)) + 360) % 360;
		// Adding 270 turns the wanted heading back by 90 to offset the view's reading, so 330
		// becomes 240; the raised angles switch the screen to the camera frame.
		device.turn((heading + 270) % 360, -80, 85);
		assertEquals(View.GONE, AugmentedRealityActivity.mapLayout.getVisibility());
		assertEquals(View.VISIBLE, AugmentedRealityActivity.frame.getVisibility());
		// Child 2 of the frame is the view that places the gate boxes, and child 1 is the compass.
		View gps = AugmentedRealityActivity.frame.getChildAt(2);
		View compass = AugmentedRealityActivity.frame.getChildAt(1);
		// The exact measure and layout give the view its 480x320 size before it draws; a view that
		// has not been laid out has zero width and height.
		gps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		gps.layout(0, 0, 480, 320);
		draw(gps);
		gps.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
		// RECT_LIST, read by reflection, holds the boxes the last draw placed; the test keeps this
		// one reference and checks it again after a later draw.
		List<RectF> shown = ReflectionHelpers.getStaticField(fr.torrolix.augmentedreality.GPSView.class, "RECT_LIST");
		assertFalse("the gates ahead are placed", shown.isEmpty());
		RectF first = shown.get(0);
		// Tapping the centre of the first box opens that gate's details dialog.
		tap(gps, first.centerX(), first.centerY());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		android.app.AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the dialog, as Back would, and then idling the main looper lets the dismissal
		// run before the second tap, which has to open a new dialog.
		info.cancel();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(gps, first.centerX(), first.centerY());
		assertTrue("a box opens its details again after Back", ShadowAlertDialog.getLatestAlertDialog() != info && ShadowAlertDialog.getLatestAlertDialog().isShowing());

		compass.layout(0, 0, 480, 320);
		// The compass as drawn for the first heading, compared below with a drawing made after a
		// turn.
		Bitmap north = draw(compass);
		device.turn(heading, -80, 85);
		assertFalse("the compass turns with the heading", north.sameAs(draw(compass)));

		// from the south-west every gate lies a few degrees east of north; the phone faces 350
		device.locate(LocationManager.GPS_PROVIDER, 48.9100, 2.3570, 5);
		// 260 plus the view's 90-degree offset is 350, so the gates a few degrees east of north
		// lie across the 0/360 wrap from the heading.
		device.turn(260, -80, 85);
		draw(gps);
		assertFalse("the gates past north are placed", shown.isEmpty());

		// addMarks puts on the static map one MarkerOverlay holding an item for each gate.
		screen.addMarks(gates);
		MarkerOverlay marks = (MarkerOverlay) AugmentedRealityActivity.map.getOverlays().get(0);
		assertEquals(gates.size(), marks.size());
		// Item 10 is titled Porte N, so the list holds at least eleven gates.
		assertEquals("Porte N", marks.getItem(10).getTitle());
		// removeMarkers empties the overlay and takes it off the map.
		screen.removeMarkers(marks);
		assertTrue(AugmentedRealityActivity.map.getOverlays().isEmpty());
		assertEquals(0, marks.size());
		// Tearing the activity down has to unregister its sensor listener.
		controller.pause().stop().destroy();
		assertTrue("the sensor is let go", shadowOf(AugmentedRealityActivity.sensorMan).getListeners().isEmpty());
	}
}
