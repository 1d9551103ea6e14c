/*
 * A Location subclass that adds a display name, an address, and a cached distance and azimuth
 * measured from a reference point. getDistanceAndAzimuth fills both caches from the current
 * position. compareTo recomputes them on both sides against GPS.GPS_CURRENT, so sorting puts the
 * nearest points first.
 */
package fr.torrolix.augmentedreality;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

public class AWLocation extends Location implements Comparable<AWLocation>, Serializable {
	private static final long serialVersionUID = -1882970655240669021L;
	private float azimuth;
	/**
	 * Stays -1 until getDistanceAndAzimuth or setDistance fills it in.
	 */
	private double distance = -1;
	private String name = "";
	private String adresse = "";

	public AWLocation(Location location) {
		super(location);
	}

	public AWLocation(Location location, String name, String adresse, double lat, double lon) {
		super(location);
		this.adresse = adresse;
		this.name = name;
		setLatitude(lat);
		setLongitude(lon);
	}

	public AWLocation(GeoPoint p) {
		super("");
		// GeoPoint stores microdegrees, so 48856600 becomes 48.8566 degrees.
		setLatitude(p.getLatitudeE6() * 1e-6);
		setLongitude(p.getLongitudeE6() * 1e-6);
	}

	public AWLocation(String provider) {
		super(provider);
	}

	public AWLocation(String provider, String name, String adresse, double lat, double lon) {
		super(name);
		this.adresse = adresse;
		this.name = name;
		setLatitude(lat);
		setLongitude(lon);
	}

	public float getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(float azimuth) {
		this.azimuth = azimuth;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	/**
	 * Stores the distance in metres from current to this point, and the bearing wrapped into
	 * 0..360: bearingTo returns -180..180, so -90 is stored as 270.
	 */
	public void getDistanceAndAzimuth(AWLocation current) {
		this.distance = current.distanceTo(this);
		this.azimuth = getPositiveAngle(current.bearingTo(this));
	}

	/**
	 * Wraps at most one turn: -90 gives 270 and 370 gives 10.
	 */
	float getPositiveAngle(float angle) {
		if (angle < 0) {
			angle = angle + 360;
		}
		if (angle > 360) {
			angle -= 360;
		}
		return angle;
	}

	@Override
	public int compareTo(AWLocation another) {
		// With no fix every pair compares equal, and a stable sort then keeps the input order.
		int res = 0;
		if (GPS.GPS_CURRENT != null) {
			// Each one's distance from the current fix: the nearer comes first.
			getDistanceAndAzimuth(GPS.GPS_CURRENT);
			another.getDistanceAndAzimuth(GPS.GPS_CURRENT);
			res = Double.compare(distance, another.getDistance());
		}
		return res;
	}

}
