package fr.torrolix.augmentedreality;

import android.graphics.drawable.Drawable;

import com.google.android.maps.OverlayItem;

import fr.torrolix.io.googlemaps.DefaultItemizedOverlay;

/**
 * The locations marked on the augmented reality map, each drawn with the given marker.
 */
public class MarkerOverlay extends DefaultItemizedOverlay<OverlayItem> {

	public MarkerOverlay(Drawable marker) {
		super(marker);
	}

	/**
	 * populate() after clearing makes the overlay reread its item list, now empty.
	 */
	public void clear() {
		overlays.clear();
		populate();
	}
}
