package fr.torrolix.io.googlemaps;

/**
 * A point of a My Maps map: its title, description, latitude and longitude in degrees as text, and
 * its icon URL.
 */
public class Marker {
	private String title;
	private String description;
	/**
	 * Kept as text exactly as set; nothing here checks that latitude or longitude parse as
	 * numbers.
	 */
	private String latitude;
	private String longitude;
	private String iconurl;

	/**
	 * Every field stays null until its setter runs.
	 */
	public Marker() {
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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getIconUrl() {
		return iconurl;
	}

	public void setIconUrl(String iconurl) {
		this.iconurl = iconurl;
	}
}
