/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves and which is a
 * map renderer: a plain stand-in with only the members that the framework calls. The map fetches
 * no tiles and needs no API key: it draws a plain ground, then its overlays at their points (Web Mercator projection
 * around its centre at its zoom level), and hands taps to its overlays.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean satellite;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * No zoom buttons are shown, unlike in the library.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * No traffic layer is drawn.
	 */
	public void setTraffic(boolean on) {
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(0x3B, 0x4A, 0x2F) : Color.rgb(0xEE, 0xEA, 0xDF));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only taps; dragging does not pan the map as in the library.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}

	/** Where the point lies on the view. */
	Point toPixels(GeoPoint point) {
		double[] at = world(point);
		double[] middle = world(center);
		return new Point((int) Math.round(at[0] - middle[0] + getWidth() / 2.0), (int) Math.round(at[1] - middle[1] + getHeight() / 2.0));
	}

	GeoPoint fromPixels(int x, int y) {
		double size = 256 * Math.pow(2, zoom);
		double[] middle = world(center);
		double wx = middle[0] + x - getWidth() / 2.0;
		double wy = middle[1] + y - getHeight() / 2.0;
		double lon = wx / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	private double[] world(GeoPoint point) {
		double size = 256 * Math.pow(2, zoom);
		double lat = Math.toRadians(point.getLatitudeE6() / 1E6);
		double x = (point.getLongitudeE6() / 1E6 + 180) / 360 * size;
		double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
		return new double[] {x, y};
	}
}
