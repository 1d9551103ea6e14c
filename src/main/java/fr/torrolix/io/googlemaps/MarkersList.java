/*
 * Holds a My Maps map's title, description and marker list as plain properties; setMarkers keeps
 * the list it is given, so changes made through that list show here.
 */
package fr.torrolix.io.googlemaps;

import java.util.List;

/**
 * A My Maps map: its title, description and markers.
 */
public class MarkersList {
	private String title;
	private String description;
	/**
	 * Null until setMarkers is called.
	 */
	private List<Marker> markers;

	public MarkersList() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void setMarkers(List<Marker> markers) {
		this.markers = markers;
	}
}
