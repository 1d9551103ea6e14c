package fr.torrolix.view.carousel;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image shown on the turntable carousel.
 */
public class TurnTableCarouselImageView extends ImageView {

	/**
	 * Only the code constructor exists, so this view can't be inflated from layout XML.
	 */
	public TurnTableCarouselImageView(Context context) {
		super(context);
	}
}
