/*
 * Screen that can be given a location and asked to redraw.
 */
package fr.torrolix.activity;

import android.location.Location;

public interface LocalizableActivity extends RefreshableActivity
{
    public void setLocation(Location location);
}
