/*
 * A singleton around Android's LocationManager that keeps the latest fix in the static
 * GPS_CURRENT. The first getInstance call with a non-null context registers one listener for GPS
 * and network updates. Each update replaces GPS_CURRENT. Until the first update,
 * getCurrentLocation falls back to the most accurate last known location. Static helpers build
 * AWLocation points and fill in their distance and bearing from a reference point.
 */
package fr.torrolix.augmentedreality;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class GPS {
	private static LocationManager locationmanager;
	public static final String TAG = GPS.class.getSimpleName();
	/**
	 * Read by AWLocation.compareTo, and null until a listener update or a last known location sets
	 * it.
	 */
	public static AWLocation GPS_CURRENT = null;
	private static GPS instance = null;

	private GPS(Context context) {
		if (context != null) {
			locationmanager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			mlocListener = new GPSListener();
			// A zero minimum time and distance delivers every update from both providers.
			locationmanager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
			locationmanager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mlocListener);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		locationmanager.removeUpdates(mlocListener);
		super.finalize();
	}

	/**
	 * Only the first call's context is used, and later calls get the same instance whatever
	 * context they pass.
	 */
	public static GPS getInstance(Context context) {
		if (instance == null)
			instance = new GPS(context);
		return instance;
	}

	class GPSListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			GPS.GPS_CURRENT = new AWLocation(loc);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public LocationListener mlocListener = null;

	public AWLocation getCurrentLocation() {
		if (GPS_CURRENT == null) {
			AWLocation res;
			List<String> providers;
			System.out.println("GPS_CURRENT null");
			Location loc = null;
			// The true flag returns enabled providers only.
			providers = locationmanager.getProviders(true);
			float acc = 0;

			for (String provider : providers) {
				if (!locationmanager.isProviderEnabled(provider)) {
					Log.v("GPS", provider + " not enabled");
				}
			}

			// keep the most accurate last known location
			for (String provider : providers) {

				Log.v("GPS", provider);
				Location l = locationmanager.getLastKnownLocation(provider);
				if (l != null) {

					// acc 0 means no candidate yet, and a smaller accuracy value means a tighter
					// radius, so a 50 m fix replaces a 100 m one; a fix reporting 0 sets acc back
					// to 0 and the next fix replaces it.
					if (acc == 0 || l.getAccuracy() < acc) {
						acc = l.getAccuracy();
						loc = l;
						Log.v("GPS", "location : " + "latitude :" + l.getLatitude() + " longitude :" + l.getLongitude() + " precision :" + l.getAccuracy()

						+ "  altitude : " + l.getAltitude());
					}

				} else {
					Log.v(TAG, "provider " + provider + " pas de localisation ");
				}
			}
			if (loc != null) {
				res = new AWLocation(loc);
				// Cached so later calls skip the scan until a listener update replaces it.
				GPS.GPS_CURRENT = res;
				return res;
			} else {
				res = null;
				return res;
			}
		}
		return GPS_CURRENT;
	}

	/**
	 * Returns the raw bearing in -180..180, unlike AWLocation's wrapped azimuth.
	 */
	public static float getAzimuth(AWLocation current, AWLocation destination) {
		return current.bearingTo(destination);
	}

	public static float getDitance(AWLocation current, AWLocation destination) {
		return current.distanceTo(destination);
	}

	/**
	 * The provider is set to the name, and the distance stays -1 when there is no fix.
	 */
	public static AWLocation getLocation(String name, double latitude, double longitude, double altitude) {
		AWLocation loc = new AWLocation(name);
		loc.setName(name);
		loc.setLatitude(latitude);
		loc.setAltitude(altitude);
		loc.setLongitude(longitude);
		if (GPS.GPS_CURRENT != null) {
			loc.setDistance(GPS_CURRENT.distanceTo(loc));
		}
		return loc;
	}

	/**
	 * Updates each element in place and returns the same list.
	 */
	public static List<AWLocation> getDistanceAndAzimuth(AWLocation current, List<AWLocation> dests) {
		for (AWLocation l : dests) {
			l.getDistanceAndAzimuth(current);
		}
		return dests;
	}

}
