/*
 * Turns the JSON built by the map interfaces into a MarkersList. It walks root.ms_map, parses each
 * element of kmlOverlays.markers with getMarker, and takes the list's title and description from
 * the map's name and description.
 */
package fr.torrolix.io.googlemaps;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsMSParser {
	
	/**
	 * 
	 * @param json
	 * @return
	 */
	public static final MarkersList getListeMarkers(String json){
		MarkersList objListeMarkers = null;
	
		if(json != null){
			List<Marker> markers = new LinkedList<Marker>();
			
			try {
				JSONObject jsonobj = new JSONObject(json);  
				// A missing key here, on the markers path, or for name or description throws
				// JSONException. The exception is printed and the whole result stays null, even if
				// some markers were parsed.
				JSONObject jsonListeMarkers = jsonobj.getJSONObject("root").getJSONObject("ms_map");
				JSONArray jsonMarkers = jsonListeMarkers.getJSONObject("kmlOverlays").getJSONArray("markers");
				Marker markerTmp;
				
				for(int i=0;i<jsonMarkers.length();i++){
					// Each element is turned back into text and parsed again by getMarker; the
					// list keeps the array's order.
					markerTmp = MapsMSParser.getMarker(jsonMarkers.getJSONObject(i).toString());
					markers.add(markerTmp);
				}
	
	            String title 		= jsonListeMarkers.getString("name");	
	            String description	= jsonListeMarkers.getString("description");
	            
				objListeMarkers = new MarkersList();
				objListeMarkers.setTitle(title);
				objListeMarkers.setDescription(description);
				objListeMarkers.setMarkers(markers);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return objListeMarkers;
	}

	/**
	 * 
	 * @param json
	 * @return
	 */
	public static final Marker getMarker(String json) {
		Marker objMarker = null;
		
		if(json != null){
			// Absent fields stay as empty strings, not null.
			String title="";
			String lat="";
			String lng="";
			String description="";
			String icon="";
			
			try {
				JSONObject jsonMarker = new JSONObject(json);
				
				// If latlng lacks lat or lng, the caught exception makes this method return null,
				// and the caller adds that null to its list.
				if(jsonMarker.has("latlng")){
					lat = jsonMarker.getJSONObject("latlng").getString("lat");
					lng = jsonMarker.getJSONObject("latlng").getString("lng");
				}
				if(jsonMarker.has("sxti"))
					title 		= jsonMarker.getString("sxti");
				if(jsonMarker.has("description"))
					description = jsonMarker.getString("description").replaceAll("x3c", "<").replaceAll("x3e", ">").replaceAll("x26", "&");
				if(jsonMarker.has("image"))
					icon 		= jsonMarker.getString("image");
				
	            objMarker = new Marker();
	            objMarker.setTitle(title);
	            objMarker.setDescription(description);
	            objMarker.setLatitude(lat);
	            objMarker.setLongitude(lng);
            	objMarker.setIconUrl(icon);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return objMarker;
	}
}
