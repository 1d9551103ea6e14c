/*
 * Static geographic helpers that pick the most accurate last-known fix among enabled providers,
 * map a distance to a zoom level, and measure, average and bound lists of GeoPoints. Distance goes
 * through AWLocation, and the averaged point is built with MapsMSInterface.makeGeoPoint. Span and
 * center work directly on the integer E6 (microdegree) coordinates.
 */
package fr.torrolix.utils;

import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.maps.GeoPoint;

import fr.torrolix.augmentedreality.AWLocation;
import fr.torrolix.io.googlemaps.MapsMSInterface;

import java.util.List;

public class GeoLocalization {
	public static final int LAST_ZOOMLEVEL = 21;
	public static final int FIRST_ZOOMLEVEL = 1;
	public static final int DEFAULT_ZOOMLEVEL = 16;
	public static final double FIRSTZOOMLEVEL_METER = 40000000;
	private static final String TAG = GeoLocalization.class.getSimpleName();

	/**
	 * Permet d'obtenir la localisation actuelle du mobile
	 * 
	 * @param locationManager
	 *            le gestionnaire de localisation de l'application
	 * @return la location du provider utilisé
	 */
	public static final Location getLocation(LocationManager locationManager) {
		Location currentlocation = null;
		List<String> providers = locationManager.getProviders(true);
		Log.v(TAG, "Nombre de providers : " + providers.size());
		// With a starting bound of 1,000,000 m, a fix is kept only if its accuracy radius is
		// smaller, so no enabled provider or no last-known fix yields null.
		float accuracy = 1000000;
		for (String provider : providers) {
			Log.v(TAG, "\t" + provider);
			Location location = locationManager.getLastKnownLocation(provider);
			Log.v(TAG, "\t" + location);
			// The comparison is strict, so when two accuracies are equal the provider listed first
			// is kept.
			if (location != null && location.getAccuracy() < accuracy) {
				accuracy = location.getAccuracy();
				currentlocation = location;
			}
		}
		return currentlocation;
	}

	/**
	 * Permet d'obtenir le niveau de zoom nécessaire par rapport à la distance
	 * 
	 * @param distance
	 * @return le niveau de zoom
	 */
	public static final int getZoom(final double distance) {
		// The threshold starts at 40,000,000 m for level 1 and halves per level while the distance
		// is still below it. For 5,000 m, thirteen halvings give 4,882.8 m at level 14, where the
		// loop stops and 14 is returned. The result never exceeds 21, and a distance of 40,000,000
		// m or more returns 1.
		int zoomlevel = FIRST_ZOOMLEVEL;
		double zoomdistance = FIRSTZOOMLEVEL_METER;
		while (zoomlevel < LAST_ZOOMLEVEL && distance < zoomdistance) {
			System.out.println(zoomlevel + " -> " + zoomdistance + " " + distance);
			zoomdistance /= 2;
			zoomlevel++;
		}
		return zoomlevel;
	}

	/**
	 * Retourne la distance en mètre par rapport à deux GeoPoints définis
	 * 
	 * @param pointa
	 * @param pointb
	 * @return distance en mètre
	 */
	public static final double getDistance(GeoPoint pointa, GeoPoint pointb) {

		// The distance is read from locA only after getDistanceAndAzimuth(locB) has been called on
		// it.
		AWLocation locA = new AWLocation(pointa);
		AWLocation locB = new AWLocation(pointb);
		locA.getDistanceAndAzimuth(locB);
		return locA.getDistance();
	}

	public static final GeoPoint getAveragePoint(List<GeoPoint> listpoints) {
		// This is the arithmetic mean in degrees after scaling E6 values by 1e-6; for example,
		// latitudes 48.0 and 49.0 give 48.5.
		double averagelat = 0;
		double averagelong = 0;
		for (GeoPoint point : listpoints) {
			averagelat += (point.getLatitudeE6() * 1E-6);
			averagelong += (point.getLongitudeE6() * 1E-6);
		}

		averagelat /= listpoints.size();
		averagelong /= listpoints.size();
		GeoPoint average = MapsMSInterface.makeGeoPoint(averagelat, averagelong);
		return average;
	}

	public static final GeoPoint getSpanPoint(List<GeoPoint> listpoints) {
		// Each minimum starts at the top of its E6 range (90 or 180 degrees) and each maximum at
		// the bottom, so the first point replaces all four.
		int minlat = 90000000;
		int minlong = 180000000;
		int maxlat = -90000000;
		int maxlong = -180000000;
		for (GeoPoint point : listpoints) {
			if (point.getLatitudeE6() < minlat) {
				minlat = point.getLatitudeE6();
			}
			if (point.getLatitudeE6() > maxlat) {
				maxlat = point.getLatitudeE6();
			}
			if (point.getLongitudeE6() > maxlong) {
				maxlong = point.getLongitudeE6();
			}
			if (point.getLongitudeE6() < minlong) {
				minlong = point.getLongitudeE6();
			}
		}
		// The returned GeoPoint holds extents, not a position; points at latitudes 48.80 and 48.90
		// (48,800,000 and 48,900,000 E6) give a latitude span of 100,000.
		int spanlat = maxlat - minlat;
		int spanlong = maxlong - minlong;
		return new GeoPoint(spanlat, spanlong);
	}
	
	public static final GeoPoint getCenterSpanPoint(List<GeoPoint> listpoints) {
		int minlat = 90000000;
		int minlong = 180000000;
		int maxlat = -90000000;
		int maxlong = -180000000;
		for (GeoPoint point : listpoints) {
			if (point.getLatitudeE6() < minlat) {
				minlat = point.getLatitudeE6();
			}
			if (point.getLatitudeE6() > maxlat) {
				maxlat = point.getLatitudeE6();
			}
			if (point.getLongitudeE6() > maxlong) {
				maxlong = point.getLongitudeE6();
			}
			if (point.getLongitudeE6() < minlong) {
				minlong = point.getLongitudeE6();
			}
		}
		// This is the center of the bounding box, not the mean of the points; 48,000,000 and
		// 49,000,000 give 48,500,000. The sums stay within int range because E6 values are at most
		// 180,000,000 in absolute value.
		int centerlati = (maxlat + minlat) / 2;
		int centerlong = (maxlong + minlong) / 2;
		return new GeoPoint(centerlati, centerlong);
	}
}
