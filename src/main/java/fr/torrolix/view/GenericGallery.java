package fr.torrolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Use it instead of the default Gallery view.
 * Some default layout modifications are executed here.
 *
 */
public class GenericGallery extends Gallery {

	/**
	 * Main Constructor.
	 */
	public GenericGallery(Context context) {
		this(context, null);
	}
	
	/**
	 * Main Constructor.
	 */
	public GenericGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Main Constructor.
	 */
	public GenericGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.configure();
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Horizontal fling speed is divided by 1.5, e.g. 1500 px/s becomes 1000, so one fling
		// travels fewer items.
		return super.onFling(e1, e2, (float)(velocityX / 1.5), velocityY);
	}
	
	/**
	 * Configure this view.
	 */
	protected void configure() {
		// Items are laid out with no gap between them.
		this.setSpacing(0);
	}
}
