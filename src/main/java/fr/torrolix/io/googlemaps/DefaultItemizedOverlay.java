/*
 * Holds a list of map overlay items and serves them to the Maps library's ItemizedOverlay through
 * size and createItem. When an item is tapped, it shows a details dialog with the item's title and
 * snippet.
 */
package fr.torrolix.io.googlemaps;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import fr.torrolix.R;
import fr.torrolix.app.dialogs.Dialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *
 * @param <T> Overlay Item on a layer
 */
public class DefaultItemizedOverlay<T extends OverlayItem> extends ItemizedOverlay<T> {
	protected List<T> overlays = new ArrayList<T>() ;
	private Activity activity;
	
	
	public DefaultItemizedOverlay(Activity activity, Drawable marker) {
		// boundCenterBottom sets the marker bounds so its bottom centre sits on the item's point.
		super(boundCenterBottom(marker));
		this.activity = activity;
	}
	
	/**
	 * Leaves activity null, so taps show no dialog.
	 */
	public DefaultItemizedOverlay(Drawable marker) {
		super(boundCenterBottom(marker));
	}
	
	@Override
	protected T createItem(int i) {
		return overlays.get(i) ;
	}
	
	@Override
	public int size() {
		return overlays.size() ;
	}
	
	public void addOverlay(T overlayitem) {
		overlays.add(overlayitem) ;
		// populate makes the overlay re-read its items through size and createItem; without it the
		// new item would not be shown.
		populate() ;
	}
	
	/**
	 * Called when a tap occurs on the bounds of an overlay.
	 */
	@Override
	protected boolean onTap(int index) {
		if(activity != null && overlays != null && overlays.size() > 0 && overlays.get(index) != null){
			Dialog dialog = Dialogs.createAlertDialog(activity, activity.getString(R.string.details), 
					overlays.get(index).getTitle() + " " + overlays.get(index).getSnippet());
			dialog.show();
		}
		
		return super.onTap(index);
	}
}
