/*
 * Feeds drawables to the turntable carousel: getView wraps the drawable at each position in a new
 * TurnTableCarouselImageView built by createImage, which a subclass can override to change how
 * images are made.
 */
package fr.torrolix.view.carousel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.torrolix.view.carousel.TurnTableCarouselImageView;

/**
 * Adapter of the turntable carousel's images: each drawable is shown by the view that createImage
 * gives.
 */
public class TurnTableImageAdapter extends ArrayAdapter<Drawable> {

	protected Context context;
	/**
	 * Kept for subclasses; createImage here does not read it.
	 */
	protected boolean reflected;

	public TurnTableImageAdapter(Context context, boolean reflected) {
		super(context, 0);
		this.context = context;
		this.reflected = reflected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new view on every call; convertView is not reused.
		return createImage(getItem(position));
	}

	protected TurnTableCarouselImageView createImage(Drawable d) {
		TurnTableCarouselImageView image = new TurnTableCarouselImageView(context);
		image.setImageDrawable(d);
		return image;
	}
}
