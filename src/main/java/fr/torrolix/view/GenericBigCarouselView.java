package fr.torrolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import fr.torrolix.R;

/**
 * Use it in order to display a big Gallery with pre-defined indicators system.
 *
 */
public class GenericBigCarouselView extends GenericCarouselView {

	/**
	 * Constructor.
	 */
	public GenericBigCarouselView(Context context) {
		this(context, null);
	}
	
	/**
	 * Main Constructor.
	 */
	public GenericBigCarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These run after the super constructor has already called refreshIndicators, so the big
		// layout starts with the text indicator state set but visibility not yet refreshed.
		this.displaylayout = false;
		this.displaytext = true;
	}
	
	@Override
	protected void inflate() {
		// Overrides the compact layout; the inflated layout must provide the same view ids read by
		// initWidgets.
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_bigcaroussel, this);
	}
}
