package fr.torrolix.augmentedreality;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The locations marked on the augmented reality map, each drawn with the given marker.
 */
public class MarkerOverlay extends ItemizedOverlay<OverlayItem> {
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public MarkerOverlay(Drawable marker) {
		super(boundCenterBottom(marker));
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
		populate();
	}

	public void clear() {
		items.clear();
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}
}
