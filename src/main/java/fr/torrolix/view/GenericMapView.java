/*
 * Wraps the Google Maps MapView so that every constructor ends in configureMapview, which sets a
 * fixed id, makes the view clickable, selects plain map mode and turns on built-in zoom controls.
 */
package fr.torrolix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

import fr.torrolix.io.googlemaps.MapsMSInterface;

public class GenericMapView extends MapView {

	/**
	 * Only the context-only constructor uses this file, passing it to MapsMSInterface to read the
	 * API key.
	 */
	private static final String KEYMAP_DEFAULTFILE = "map.key";
	private static final int MAPVIEW_ID = 706984;
	
	public GenericMapView(Context context) {
		this(context, MapsMSInterface.getMapAPIKey(context, KEYMAP_DEFAULTFILE));
	}

	public GenericMapView(Context context, String apiKey) {
		super(context, apiKey);
		this.configureMapview();
	}
	
	public GenericMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.configureMapview();
	}

	protected void configureMapview() {
		// The id is constant, so every instance gets the same one.
		this.setId(MAPVIEW_ID);
		this.setClickable(true);
		this.setTraffic(false);
		this.setSatellite(false);
		this.setBuiltInZoomControls(true);
	}
	
}
