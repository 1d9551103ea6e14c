/*
 * Follows the same download-and-parse path as the cached variant, but without a cache. It also has
 * static helpers that turn degree values into a GeoPoint and read a text file from the app's
 * assets.
 */
package fr.torrolix.io.googlemaps;

import android.content.Context;

import com.google.android.maps.GeoPoint;

import fr.torrolix.io.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapsMSInterface {
	private Context context;
	
	
	public MapsMSInterface(Context context){
		this.context = context;
	}
	
	/**
	 * 
	 * @param url
	 * @return
	 */
	public MarkersList getPIFromURL(String url){
		MarkersList markerslist = getMarkersFromURL(url);
			
		return markerslist;
	}
	
	/**
	 * Return hacked string for jsonparser
	 * @param result
	 * @return
	 */
	private String cleanResultString(String result){
		// Needs a body of at least nine characters; the caller checks this first.
		String res = result.substring(9);
		return "{\"root\":"+res+"}";
	}
	
	
	/**
	 * Get all InterestPoint from a google maps ms idmap
	 * 
	 */
	private MarkersList getMarkersFromURL(String url){
		MarkersList objListeMarkers = null;
		String res = HttpUtils.getString(context, url);
		
		// a body shorter than the prefix holds no markers
		if(res != null && res.length() >= 9) {
			String json = cleanResultString(res);
			objListeMarkers = MapsMSParser.getListeMarkers(json);
		}
		
		return objListeMarkers;
	}
	
	
	public static final GeoPoint makeGeoPoint(String latitude, String longitude) throws NumberFormatException {
		return makeGeoPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
	}

	public static final GeoPoint makeGeoPoint(double latitude, double longitude) {
		// GeoPoint takes microdegrees, so 1.5 becomes 1500000. The int cast truncates toward zero,
		// so -0.0000015 becomes -1 rather than -2.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}
	
	public static final String getMapAPIKey(Context context, String data) {
		String result = null;
		int b;

		// A null context or name, or a name with at most one non-blank character, returns null.
		if (context != null && data != null && data.trim().length() > 1) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try {
				// Reads the named asset byte by byte until read returns -1; an IOException prints
				// its trace and returns null.
				InputStream is = context.getAssets().open(data);

				b = is.read();
				while (b >= 0) {
					baos.write(b);
					b = is.read();
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
			// The bytes are decoded with the platform default charset.
			result = baos.toString();
		}
		
		return result;
	}
}
