/*
 * Switches between a map and a camera view with compass and GPS overlays, depending on how the
 * device is tilted. onCreate fills a static list with fixed locations and builds a base layout
 * holding the hidden camera frame and the inflated map layout. It then registers an orientation
 * listener that picks one of the two from the roll angle and passes every event to the compass and
 * GPS views. Several views, the sensor manager and the location list are static, so they are
 * shared by all instances and readable through getLaws. onDestroy unregisters the listener, and
 * addMarks and removeMarkers put markers on the map or take them off.
 */
package fr.torrolix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import fr.torrolix.R;
import fr.torrolix.augmentedreality.AWLocation;
import fr.torrolix.augmentedreality.CameraView;
import fr.torrolix.augmentedreality.CompassView;
import fr.torrolix.augmentedreality.GPS;
import fr.torrolix.augmentedreality.GPSView;
import fr.torrolix.augmentedreality.MarkerOverlay;
import fr.torrolix.io.googlemaps.MapsMSInterface;

import java.util.ArrayList;
import java.util.List;

public class AugmentedRealityActivity extends MapActivity {
	public final static String AWLOCATION_EXTRA = "AR_LOCATION";
	/**
	 * Holds the camera, compass and GPS views; it starts hidden and the sensor listener shows it
	 * when the device is tilted.
	 */
	public static FrameLayout frame;
	public static RelativeLayout mapLayout;
	private static LinearLayout baseLayout;
	/**
	 * Static and rebuilt on every onCreate, so a new instance replaces the list seen by getLaws.
	 */
	private static List<AWLocation> locations;
	private CameraView cameraView;
	private CompassView compassView;
	private GPSView gpsView;
	/**
	 * Set in onCreate from the map; removeMarkers works on this list.
	 */
	List<Overlay> mapOverlays;
	private MarkerOverlay markers;
	public static MapView map;
	public static SensorManager sensorMan;
	private SensorEventListener sensorEventListener;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; every key, back included, is reported as not handled, and
		// super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All setup shares one try block: an exception is printed and the screen stays as far as
		// it was built.
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Eighteen fixed locations, each with its two coordinates as the last arguments.
			locations = new ArrayList<AWLocation>();
			locations.add(new AWLocation("Porte  A", "A", "", 48.9231549, 2.3617977));
			locations.add(new AWLocation("Porte  B", "Porte B", "", 48.9234333, 2.3624843));
			locations.add(new AWLocation("Porte  C", "Porte C", "", 48.9239585, 2.3624253));
			locations.add(new AWLocation("Porte  D", "Porte D", "", 48.9243357, 2.3624092));
			locations.add(new AWLocation("Porte  E", "Porte E", "", 48.9247798, 2.3623556));
			locations.add(new AWLocation("Porte  G", "Porte G", "", 48.9251287, 2.3623449));
			locations.add(new AWLocation("Porte  H", "Porte H", "", 48.9256574, 2.3622751));
			locations.add(new AWLocation("Porte  J", "Porte J", "", 48.9258901, 2.3619050));
			locations.add(new AWLocation("Porte  K", "Porte K", "", 48.9260839, 2.3612505));
			locations.add(new AWLocation("Porte  L", "Porte L", "", 48.9260663, 2.3606175));
			locations.add(new AWLocation("Porte  N", "Porte N", "", 48.9258266, 2.3585039));
			locations.add(new AWLocation("Porte  R", "Porte R", "", 48.9251675, 2.3578066));
			locations.add(new AWLocation("Porte  S", "Porte S", "", 48.9246177, 2.3578280));
			locations.add(new AWLocation("Porte  T", "Porte T", "", 48.9241665, 2.3578548));
			locations.add(new AWLocation("Porte  U", "Porte U", "", 48.9236061, 2.3579031));
			locations.add(new AWLocation("Porte  X", "Porte X", "", 48.9230421, 2.3582947));
			locations.add(new AWLocation("Porte  Y", "Porte Y", "", 48.9228412, 2.3596144));
			locations.add(new AWLocation("Porte  Z", "Porte Z", "", 48.9228905, 2.3608804));
			baseLayout = new LinearLayout(this);
			baseLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			setContentView(baseLayout);
			// Unlike the other views, the frame and camera view are built with the application
			// context.
			frame = new FrameLayout(this.getApplicationContext());
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			baseLayout.addView(frame);
			// Hidden at first so the map shows until the first orientation event decides.
			frame.setVisibility(View.GONE);
			cameraView = new CameraView(this.getApplicationContext());
			frame.addView(cameraView);
			compassView = new CompassView(this);
			frame.addView(compassView);
			gpsView = new GPSView(this);
			frame.addView(gpsView);
			GPS.getInstance(this);
			mapLayout = (RelativeLayout) inflater.inflate(R.layout.ar_top_map, null);
			baseLayout.addView(mapLayout);
			map = (MapView) mapLayout.findViewById(R.id.mapview);
			// Built with the platform star drawable, but not attached to the map until addMarks is
			// called.
			markers = new MarkerOverlay(getResources().getDrawable(android.R.drawable.star_big_on));
			map.setBuiltInZoomControls(true);
			mapOverlays = map.getOverlays();
			mapLayout.setVisibility(View.VISIBLE);
			sensorEventListener = new SensorEventListener() {
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}

				public void onSensorChanged(SensorEvent evt) {
					// For orientation events, values[2] is the roll angle in degrees.
					if (evt != null && evt.sensor.getType() == Sensor.TYPE_ORIENTATION) {

						float currentrad = evt.values[2];

						// Device held nearly flat: show the map, otherwise the camera view
						if (currentrad > -30 && currentrad < 30) {
							// A roll of 10 shows the map in portrait, while 30, -30 or 45 show the
							// camera in landscape, since both bounds are exclusive.
							mapLayout.setVisibility(View.VISIBLE);
							frame.setVisibility(View.GONE);
							// Visibility and requested orientation are set again on every event,
							// even when nothing changes.
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							baseLayout.postInvalidate();
							baseLayout.forceLayout();
						} else {
							mapLayout.setVisibility(View.GONE);
							frame.setVisibility(View.VISIBLE);
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							baseLayout.postInvalidate();
							baseLayout.forceLayout();
						}

						// Both views get every orientation event, whichever of the two layouts is
						// visible.
						compassView.move(evt);
						gpsView.move(evt);
					}
				}
			};
			sensorMan = (SensorManager) this.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
			// The listener is registered on the application context's SensorManager, which outlives
			// this screen: onDestroy unregisters it.
			sensorMan.registerListener(sensorEventListener, sensorMan.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_UI);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Null if onCreate threw before the manager was fetched, unless another instance has set
		// this static field.
		if (sensorMan != null) {
			sensorMan.unregisterListener(sensorEventListener);
		}
		super.onDestroy();
	}

	/**
	 * Returns null for any request type.
	 */
	public MarkerOverlay getMarkers(String requesttype) {
		return null;
	}

	/**
	 * Adds every location to the markers overlay made with the map, and attaches it to the map.
	 */
	public void addMarks(List<AWLocation> locations) {
		// This local list shadows the field of the same name.
		List<Overlay> mapOverlays = map.getOverlays();
		GeoPoint point;
		OverlayItem overlayitem;
		for (AWLocation l : locations) {
			point = makeGeoPoint(l.getLatitude(), l.getLongitude());
			overlayitem = new OverlayItem(point, l.getName(), l.getAdresse());
			markers.addOverlay(overlayitem);
		}
		// The overlay is added after its items are filled, and invalidate makes the map redraw
		// with it.
		mapOverlays.add(markers);
		map.invalidate();
	}

	/**
	 * Returns the static list itself; it is null until some instance has run onCreate.
	 */
	public static List<AWLocation> getLaws() {
		return locations;
	}

	public static GeoPoint makeGeoPoint(double latitude, double longitude) {
		return MapsMSInterface.makeGeoPoint(latitude, longitude);
	}

	/**
	 * Does nothing unless the overlay is on the map; otherwise it is detached and emptied, then
	 * the map is redrawn.
	 */
	public void removeMarkers(MarkerOverlay markers) {
		if (mapOverlays.contains(markers)) {
			mapOverlays.remove(markers);
			markers.clear();
			map.invalidate();
		}
	}

	/**
	 * MapActivity requires this; false reports that no route is shown.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Keeps its items in its own list and serves them through createItem and size; a tap opens a
	 * dialog with the item's title and snippet.
	 */
	class ARItemizedOverlay extends ItemizedOverlay {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context mContext;

		public ARItemizedOverlay(Drawable defaultMarker) {
			// boundCenterBottom sets the drawable bounds so that the bottom centre of the marker
			// sits on the point.
			super(boundCenterBottom(defaultMarker));
		}

		public ARItemizedOverlay(Drawable defaultMarker, Context context) {
			super(boundCenterBottom(defaultMarker));
			mContext = context;
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate has to follow each change so that ItemizedOverlay reads size and createItem
			// again.
			populate();
		}

		protected OverlayItem createItem(int i) {
			return (mOverlays.get(i));
		}

		public int size() {
			return (mOverlays.size());
		}

		@Override
		protected boolean onTap(int index) {
			OverlayItem item = mOverlays.get(index);
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle(item.getTitle());
			dialog.setMessage(item.getSnippet());
			dialog.show();
			// True marks the tap as handled.
			return true;
		}
	}
}
