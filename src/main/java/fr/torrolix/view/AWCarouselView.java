package fr.torrolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import fr.torrolix.listener.AWOnClickListener;
import fr.torrolix.view.adapter.CarouselViewAdapter;
import fr.torrolix.view.object.GenericItem;

import java.util.List;

/**
 * Use it in order to display a compact Gallery with pre-defined indicators system.
 * 
 * To use with a {@link GenericItem} List or subclass.
 * 
 */
public class AWCarouselView extends GenericCarouselView {

	/**
	 * Main Constructor.
	 */
	public AWCarouselView(Context context) {
		super(context);
	}
	
	/**
	 * Main Constructor.
	 */
	public AWCarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Set objects to display in the {@link AWCarouselView}.
	 * @param objects the objects list
	 */
	public void setObjects(List<GenericItem> objects) {
		// Views are cleared before the new adapter is set so items from a previous list do not
		// stay in the gallery.
		gallery.removeAllViewsInLayout();
		gallery.setAdapter(createAdapter(objects));
		
		// The click listener is created again on every call, so an overriding createOnItemListener
		// takes effect on each new list.
		gallery.setOnItemClickListener(createOnItemListener());
	}
	
	/**
	 * Provide a custom adapter via subclass
	 */
	protected CarouselViewAdapter<GenericItem> createAdapter(List<GenericItem> objects) {
		// Override to supply a different adapter; the carousel is passed so the adapter can reach
		// it.
		return new AWGenericAdapter(getContext(), objects, this);
	}
	
	/**
	 * Provide a custom item click listener via subclass
	 */
	protected AdapterView.OnItemClickListener createOnItemListener() {
		return new AWOnClickListener();
	}
	
	/**
	 * Adapter whose item views are built by each GenericItem itself.
	 */
	public static final class AWGenericAdapter extends CarouselViewAdapter<GenericItem> {

		public AWGenericAdapter(Context context, List<GenericItem> objects, AWCarouselView carousel) {
			super(context, objects, carousel);
		}

		public AWGenericAdapter(Context context, int textViewResourceId, List<GenericItem> objects, AWCarouselView carousel) {
			super(context, textViewResourceId, objects, carousel);
		}

		@Override
		protected View createItemview(Context context, GenericItem obj) {
			// Each item supplies its own view, so a null item in the list fails here.
			return obj.getView(context);
		}
		
	}

}
