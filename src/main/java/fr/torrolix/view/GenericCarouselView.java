package fr.torrolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import fr.torrolix.R;
import fr.torrolix.utils.DisplayUtils;

/**
 * Use it in order to display a compact Gallery with pre-defined indicators system.
 *
 */
public class GenericCarouselView extends LinearLayout {

	/**
	 * Max default indicator number.
	 */
	public static final int DEFAULT_MAXINDICATOR = 15;
	/**
	 * Padding use with indicators.
	 */
	private static final int DEFAULT_PADDING = 3;
	
	/**
	 * Use to display page indicators in a layout.
	 */
	protected ViewGroup indicatorlayout;
	/**
	 * Use to display page indicators in a text.
	 */
	protected TextView indicatortext;
	/**
	 * The gallery view.
	 */
	protected GenericGallery gallery;
	/**
	 * Max indicator number.
	 */
	protected int maxindicators = DEFAULT_MAXINDICATOR;
	/**
	 * Is indicator displayed.
	 */
	protected boolean displayindicator = true;
	/**
	 * The active indicator drawable resources.
	 */
	protected int activedrawableresid = R.drawable.picto_page_active;
	/**
	 * The inactive indicator drawable resources.
	 */
	protected int inactivedrawableresid = R.drawable.picto_page_inactive;
	
	/**
	 * Is the layout indicators enable
	 */
	protected boolean displaylayout = true;
	/**
	 * Is the text indicator enable
	 */
	protected boolean displaytext = false;
	
	/**
	 * The current selected item.
	 */
	protected int position;
	
	
	/**
	 * Constructor.
	 */
	public GenericCarouselView(Context context) {
		this(context, null);
	}
	
	/**
	 * Main Constructor.
	 */
	public GenericCarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Order matters: widgets must exist before configure and refreshIndicators touch them, and
		// subclass overrides run here before subclass fields are initialised.
		this.inflate();
		this.initWidgets();
		this.configure();
		
		this.refreshIndicators();
	}
	
	/**
	 * Recreate the indicators for the given number of items.
	 * @param size the indicator number.
	 */
	public void refreshIndicator(int size) {
		
		// One indicator view is created per item; old ones are removed first so the count matches
		// size.
		this.indicatorlayout.removeAllViews();
		
		for(int i = 0; i < size; i++) {
			this.indicatorlayout.addView(createSubIndicator());
		}

		// Above maxindicators the dots switch to text, e.g. 20 items with the default 15 shows "1
		// / 20". This switch is one-way; a smaller list later does not restore the layout.
		if(this.displaylayout && size > this.maxindicators) {
			this.displaylayout = false;
			this.displaytext = true;
		}
		
		this.refreshIndicators();
	}
	
	/**
	 * Set visually as selected the given position in the gallery.
	 * @param position the position.
	 */
	public void setSelected(int position) {
		
		this.position = position;
		
		// A position of -1 from onNothingSelected leaves every indicator inactive.
		for(int i = 0; i < this.indicatorlayout.getChildCount(); i++) {
			View view = this.indicatorlayout.getChildAt(i);
			if(i == position)
				this.setActive(view);
			else
				this.setInactive(view);
		}
		
		// The text uses the indicator count, so it reads "0 / n" for position -1 and "1 / 0"
		// before refreshIndicator is called.
		this.setText(position, this.indicatorlayout.getChildCount());
	}
	
	/**
	 * Hide indicators views.
	 */
	public void hideIndicator() {
		this.displayindicator = false;
		this.indicatorlayout.setVisibility(View.GONE);
		this.indicatortext.setVisibility(View.GONE);
	}
	
	/**
	 * Display indicators views.
	 */
	public void displayIndicator() {
		this.displayindicator = true;
		if(this.displaylayout)
			this.indicatorlayout.setVisibility(View.VISIBLE);
		if(this.displaytext)
			this.indicatortext.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @return is indicator displayed?
	 */
	public boolean isIndicatorDisplayed() {
		return this.displayindicator;
	}
	
	/**
	 * Set if the indicators must be displayed.
	 * @param displayed indicators displayed?
	 */
	public void setDisplayedIndicator(boolean displayed) {
		// Only the flag changes; visibility is applied on the next refreshIndicators or
		// displayIndicator call.
		this.displayindicator = displayed;
	}
	
	/**
	 * Set the carousel adapter.
	 */
	public void setAdapter(SpinnerAdapter adapter) {
		this.gallery.setAdapter(adapter);
	}
	
	/*
	 * Init part -------------------------------------------------
	 */
	/**
	 * Load layout.
	 */
	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_littlecarousel, this);
	}
	
	protected void initWidgets() {
		// These ids must exist in whichever layout inflate loads, or the fields are null.
		this.gallery = (GenericGallery)this.findViewById(R.id.view_gallery_main);
		this.indicatorlayout = (ViewGroup)this.findViewById(R.id.view_layout_indicator);
		this.indicatortext = (TextView)this.findViewById(R.id.view_text_indicator);
	}
	
	/**
	 * Configure the galery.
	 */
	protected void configure() {
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		
		// Selection changes in the gallery drive the indicator state through setSelected.
		this.gallery.setOnItemSelectedListener(new CarouselOnItemSelectedListener());
	}
	
	/**
	 * Create new indicator view.
	 */
	protected View createSubIndicator() {
		ImageView view = new ImageView(this.getContext());
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		view.setImageResource(this.inactivedrawableresid);

		// The padding of 3 is in dip and is converted to pixels for the current screen density.
		int padding = DisplayUtils.convertDIPtoPixel(this.getContext(), DEFAULT_PADDING);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}
	
	/*
	 * Indicator part --------------------------------------------
	 */
	/**
	 * Set view as active.
	 * @param view the view to change.
	 */
	protected void setActive(View view) {
		// Non-image children are skipped here, while setInactive casts without checking.
		if(view != null && view instanceof ImageView) {
			((ImageView)view).setImageResource(this.activedrawableresid);
		}
	}
	/**
	 * Set view as inactive.
	 * @param view the view to change.
	 */
	protected void setInactive(View view) {
		((ImageView)view).setImageResource(this.inactivedrawableresid);
	}
	
	/**
	 * Refresh indicators visibility.
	 */
	protected void refreshIndicators() {
		// Everything is hidden first so that only the enabled modes show, and nothing shows while
		// indicators are off.
		this.indicatorlayout.setVisibility(View.GONE);
		this.indicatortext.setVisibility(View.GONE);
		if(this.displayindicator) {
			if(this.displaylayout)
				this.indicatorlayout.setVisibility(View.VISIBLE);
			if(this.displaytext)
				this.indicatortext.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Set indicator text.
	 */
	protected void setText(int position, int count) {
		// Position is zero based, so 1 is added; the count argument is not used.
		this.indicatortext.setText(new StringBuilder(Integer.toString(position + 1))
		.append(" / ").append(Integer.toString(this.indicatorlayout.getChildCount())).toString());
	}
	
	/*
	 * Listeners part --------------------------------------------
	 */
	private class CarouselOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		
		public CarouselOnItemSelectedListener() {}
		
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			GenericCarouselView.this.setSelected(position);
		}
		public void onNothingSelected(AdapterView<?> parent) {
			// -1 means no item is selected.
			GenericCarouselView.this.setSelected(-1);
		}
		
	}
	
	/*
	 * Getter / Setter part --------------------------------------------
	 */
	/**
	 * @return the gallery view.
	 */
	public GenericGallery getGallery() {
		return this.gallery;
	}
	
	public int getActiveDrawableResID() {
		return this.activedrawableresid;
	}
	public void setActiveDrawableResID(int drawable) {
		this.activedrawableresid = drawable;
	}
	
	public int getInactiveDrawableResID() {
		return this.inactivedrawableresid;
	}
	public void setInactiveDrawableResID(int drawable) {
		this.inactivedrawableresid = drawable;
	}
	
	public boolean isLayoutIndicatorsDisplayed() {
		return this.displaylayout;
	}
	public void setDisplayedLayout(boolean displayed) {
		this.displaylayout = displayed;
	}
	
	public boolean isTextIndicatorDisplayed() {
		return this.displaytext;
	}
	public void setDisplayedText(boolean displayed) {
		this.displaytext = displayed;
	}
	
	public TextView getIndicatorTextView() {
		return this.indicatortext;
	}
	
	public int getPosition() {
		return this.position;
	}
}
