package fr.torrolix.view.carousel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.torrolix.view.carousel.TurnTableCarouselImageView;

/**
 * Cet adapteur gère les éléments du carousel correspondant à des images avec sélecteur de vue
 * 
 */
public class TurnTableImageSelectorAdapter extends TurnTableImageAdapter {

	/**
	 * Constructeur prenant en paramètre le contexte et qui n'utilise pas le reflet
	 * @param context : le contexte
	 */
	public TurnTableImageSelectorAdapter(Context context) {
		this(context, false);
	}
	
	/**
	 * Constructeur prenant en paramètre le contexte et qui utilise ou non le reflet
	 * @param context : le contexte
	 * @param reflected : booleen indiquant si le reflet est utilisé ou non
	 */
	public TurnTableImageSelectorAdapter(Context context, boolean reflected) {
		super(context, reflected);
	}
	
	@Override
	protected TurnTableCarouselImageView createImage(Drawable d) {
		TurnTableCarouselImageView image = new TurnTableCarouselImageView(context);
		/* la largeur est fixée à 65 et la hauteur à 140 et 
		 * le contenu de l'image est centré dans la vue */
		image.setLayoutParams(new ViewGroup.LayoutParams(65,140));
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if (reflected) {
			StateListDrawable reflectionDrawable = (StateListDrawable)d;
			image.setImageDrawable(reflectionDrawable);
		} else {
			image.setImageDrawable(d);
		}
		return image;
	}
}
