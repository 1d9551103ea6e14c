/*
 * Downloads a marker list from a URL and caches it under that URL, so calls within the cache
 * window reuse the parsed result instead of downloading again.
 */
package fr.torrolix.io.googlemaps;

import android.content.Context;

import fr.torrolix.io.HttpUtils;
import fr.torrolix.utils.Cache;

public class CachedMapsMSInterface {
	private static final long CACHE_TIME = 1200000L;//(20min === 1 200 000ms)
	
	private long cachetime = CACHE_TIME;
	private Cache<MarkersList> markerslistcache = new Cache<MarkersList>();
	private Context context;
	
	
	public CachedMapsMSInterface(Context context){
		this.context = context;
	}
	
	/**
	 * 
	 * @param url
	 * @return
	 */
	public MarkersList getPIFromURL(String url){
		MarkersList markerslist = markerslistcache.get(url, cachetime);
		
		// On a miss, the download result is stored under the URL and the value of put is returned;
		// a failed download gives null.
		if (markerslist == null) { 
			markerslist = markerslistcache.put(url, getMarkersFromURL(url));
		}
		
		return markerslist;
	}
	
	/**
	 * Return hacked string for jsonparser
	 * @param result
	 * @return
	 */
	private String cleanResultString(String result){
		// Drops the first nine characters of the body and wraps the rest as the value of a "root"
		// key, the shape MapsMSParser reads.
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
		
		if(res != null) {
			String json = cleanResultString(res);
			objListeMarkers = MapsMSParser.getListeMarkers(json);
		}
		
		return objListeMarkers;
	}
	
	public void clear(){
		markerslistcache.clear();
	}
	
	/**
	 * Cache keys are the URLs given to getPIFromURL, so the id must be such a URL.
	 */
	protected void removeCaches(String id){
		markerslistcache.remove(id);
	}
}
