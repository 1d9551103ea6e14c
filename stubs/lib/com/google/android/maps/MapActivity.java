/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves and which is a
 * map renderer: a plain stand-in with only the members that the framework calls (see MapView).
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
