/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves and which is a
 * map renderer: a plain stand-in with only the members that the framework calls (see MapView).
 */
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		// Jumps at once; the library animates.
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.invalidate();
	}

	/** Zoom levels run from 1 (the world) to 21. */
	public int setZoom(int level) {
		map.zoom = Math.max(1, Math.min(21, level));
		map.invalidate();
		return map.zoom;
	}
}
