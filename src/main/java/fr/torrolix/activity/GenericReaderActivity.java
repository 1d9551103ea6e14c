/*
 * Full-screen album reader that takes a list of page names and a directory from the launching
 * intent and feeds them to a GenericReader. Single-page mode shows the names as given. Double-page
 * mode regroups them into ';'-joined pairs and keeps the same page in view by mapping the current
 * entry from one list to the other. The current mode is stored in the tag of the mode button,
 * which is shown only in landscape; turning to portrait falls back to single pages. Subclasses
 * supply the button drawables and a close hook that runs on destroy.
 */
package fr.torrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.torrolix.R;
import fr.torrolix.view.GenericReader;

import java.util.ArrayList;

public abstract class GenericReaderActivity extends Activity {
	
	/**
	 * Intent extra keys used to read the page list, the manga flag and the album directory in
	 * onCreate.
	 */
	public static final String ALBUM_PAGES_DIR = "albumpagesdir";
	public static final String ALBUM_PAGE_LIST = "albumpagelist";
	public static final String ALBUM_IS_MANGA = "albumismanga";
	public static final String ALBUM_COURANT_INDEX = "albumcourantindex";
	
	/**
	 * Kept as the tag of doublemodebtn to record the mode on screen; a tap on the button while it
	 * holds MODE_SINGLE_PAGE switches to double pages.
	 */
	public static final Integer MODE_SINGLE_PAGE = 1;
	public static final Integer MODE_DOUBLE_PAGE = 2;
	
	protected ViewGroup mainview;
    protected GenericReader viewFlipper;
    protected ImageView zoomcancelbtn;
    protected ImageView doublemodebtn;
    protected LinearLayout optionlayout;
    
    /**
     * listPages keeps one name per page in the order received. courantListPages is what the reader
     * shows, either a copy of that list or pairs joined with ';', and courantIndex points into it.
     */
    protected ArrayList<String> listPages;
    protected ArrayList<String> courantListPages;
    
    protected boolean ismanga;
    protected String albumdir;
    protected Integer courantIndex = 0;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    // createReader must run first, because it assigns the buttons and viewFlipper used right
	    // below.
	    setContentView(createReader());
	    if(getDoubleModeDrawble() != null)
	    	doublemodebtn.setBackgroundResource(getDoubleModeDrawble());
	    if(getUnselectedZoomDrawble() != null)
	    	zoomcancelbtn.setBackgroundResource(getUnselectedZoomDrawble());
	    
	    if(getIntent().getExtras() != null) {
	    	listPages =  (ArrayList<String>)getIntent().getExtras().getSerializable(ALBUM_PAGE_LIST);
	    	if(listPages != null) {
	    		courantListPages = new ArrayList<String>();
	    		courantListPages.addAll(listPages);

	    		ismanga = getIntent().getExtras().getBoolean(ALBUM_IS_MANGA);
	    		// A manga album opens at the last entry and any other album at the first; with 10
	    		// pages that is index 9 or 0.
	    		if(ismanga)
	    			courantIndex = listPages.size()-1;
	    		else
	    			courantIndex = 0;

	    		albumdir = getIntent().getExtras().getString(ALBUM_PAGES_DIR);
	    	}
	    }else{
	    	// finish() does not return from onCreate, so the setup below still runs in this call.
	    	finish();
	    }
	    
	    configureReader();
	    
	    viewFlipper.setOnItemSelectedListener(new GenericReader.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View view, int viewposition, int dataposition) {
				// A negative data position leaves the index unchanged; every selection also calls
				// blockZoom.
				if(dataposition >= 0)
					courantIndex = dataposition;
				
				blockZoom();
			}
		});
	    
	    zoomcancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initialisePageReader();
			}
		});
	    
	    doublemodebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if((Integer)v.getTag() == MODE_SINGLE_PAGE)
					changeDoublePagesMode();
				else if((Integer)v.getTag() == MODE_DOUBLE_PAGE)
					changeSinglePagesMode();
			}
		});
	}
	
	protected abstract Integer getUnselectedZoomDrawble();
	protected abstract Integer getSelectedZoomDrawble();
	protected abstract Integer getSingleModeDrawble();
	protected abstract Integer getDoubleModeDrawble();
	
	/**
	 * Inflates the reader layout without a parent and keeps references to its views; the mode
	 * button starts tagged as single-page.
	 */
	protected View createReader() {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainview = (ViewGroup) inflater.inflate(R.layout.page_reader, null);
        viewFlipper = (GenericReader) mainview.findViewById(R.id.bdreader_galery);
        optionlayout = (LinearLayout)mainview.findViewById(R.id.bdreader_option_layout);
        zoomcancelbtn = (ImageView)mainview.findViewById(R.id.bdreader_zoomcancel_btn);
        doublemodebtn = (ImageView)mainview.findViewById(R.id.bdreader_modedouble_btn);
        doublemodebtn.setTag(MODE_SINGLE_PAGE);
        
        return mainview;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		requestRefresh();
	}
	
	public void configureReader(){}

	protected void requestRefresh() {
		refreshLayout();
	}

	protected void refreshLayout() {
		// Nothing is sent to the reader until there is at least one entry. The whole list and the
		// album directory are handed over each time, and then the saved index is selected.
		if(courantListPages != null && courantListPages.size() > 0 && viewFlipper != null) {
			viewFlipper.setFlipperDatas(courantListPages, albumdir);
			viewFlipper.setSelection(courantIndex);
		}
	}

	/**
	 * autorizeZoom turns gesture scrolling off and shows the unselected zoom drawable, while
	 * blockZoom does the reverse. Any drawable getter may return null, and the background is then
	 * left as it is.
	 */
	public void autorizeZoom() {
		viewFlipper.setGesturescroll(false);
		if(getUnselectedZoomDrawble() != null)
			zoomcancelbtn.setBackgroundResource(getUnselectedZoomDrawble());
	}

	public void blockZoom() {
		viewFlipper.setGesturescroll(true);
		if(getSelectedZoomDrawble() != null)
			zoomcancelbtn.setBackgroundResource(getSelectedZoomDrawble());
	}

	public void initialisePageReader() {
		blockZoom();
		// Assumes the selected reader view is a WebView. zoomOut returns false once it can zoom
		// out no further, so the loop stops at the widest view.
		WebView view =  (WebView)viewFlipper.getSelectionView();
		while(view.zoomOut()){}
	}

	public void showOrHideOptionLayout() {
		if(optionlayout.getVisibility() == View.VISIBLE)
			optionlayout.setVisibility(View.INVISIBLE);
		else
			optionlayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Groups listPages into entries of one or two names joined by ';', with the first page always
	 * on its own. Non-manga with pages p0..p4 gives "p0;", "p1;p2", "p3;p4"; with four pages it
	 * gives "p0;", "p1;p2", "p3;".
	 */
	public void changeDoublePagesMode() {
		if(listPages != null && listPages.size() > 0) {
			// The entry on screen before the switch is saved so the same page stays in view after
			// regrouping.
			String courantpage = null;
			if(courantListPages != null && courantIndex != null)
				if(courantIndex < courantListPages.size())
					courantpage = courantListPages.get(courantIndex);

			courantListPages = new ArrayList<String>();
			courantListPages.clear();

			// Manga pairs are built from the end: five pages give tmp "p4;", "p2;p3", "p0;p1",
			// which is reversed into "p0;p1", "p2;p3", "p4;". The last page is on its own and the
			// list stays in ascending order.
			if(ismanga) {
				ArrayList<String> tmp = new ArrayList<String>();
				tmp.add(listPages.get(listPages.size()-1)+";");
				for(int i=listPages.size()-2; i>=0; i=i-2) {
					if(i > 0)
						tmp.add(listPages.get(i-1)+";"+listPages.get(i));
					else
						tmp.add(listPages.get(i)+";");
				}

				for(int i=tmp.size()-1; i>=0; i--)
					courantListPages.add(tmp.get(i));

			}else {
				courantListPages.add(listPages.get(0)+";");
				for(int i=1; i<listPages.size(); i=i+2)
					if(i < listPages.size()-1)
						courantListPages.add(listPages.get(i)+";"+listPages.get(i+1));
					else
						courantListPages.add(listPages.get(i)+";");

			}

			// Finds the pair that holds the old single page; for example, p3 maps to index 1 in
			// "p0;p1", "p2;p3", "p4;".
			courantIndex = getDoublePageAlbumIndex(courantpage);

			doublemodebtn.setTag(MODE_DOUBLE_PAGE);
			if(getDoubleModeDrawble() != null)
				doublemodebtn.setBackgroundResource(getDoubleModeDrawble());

			requestRefresh();
		}
	}

	public void changeSinglePagesMode() {
		if(listPages != null && listPages.size() > 0) {
			
			String courantpage = null;
			if(courantListPages != null && courantIndex != null)
				if(courantIndex < courantListPages.size())
					courantpage = courantListPages.get(courantIndex);

			courantListPages = new ArrayList<String>();
			courantListPages.clear();

			// Restores one entry per page in the order received.
			for(int i=0; i<listPages.size(); i++) {
				courantListPages.add(listPages.get(i));
			}

			// The old entry may be a pair: "p1;p2" maps to index 1, the first single-page position
			// that matches either name.
			courantIndex = getSinglePageAlbumIndex(courantpage);

			doublemodebtn.setTag(MODE_SINGLE_PAGE);
			if(getSingleModeDrawble() != null)
				doublemodebtn.setBackgroundResource(getSingleModeDrawble());

			requestRefresh();
		}
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	onReaderClose();
    }

    protected abstract void onReaderClose();
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// finish() is called, and the key is still passed on to super.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    		finish();
    		
		return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// The mode button is visible only in landscape. Turning to portrait while in double mode
    	// switches back to single pages, which reselects through requestRefresh; otherwise the
    	// current index is selected again.
    	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		doublemodebtn.setVisibility(View.VISIBLE);
    		viewFlipper.setSelection(courantIndex);
    	}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
    		doublemodebtn.setVisibility(View.INVISIBLE);
    		if((Integer)doublemodebtn.getTag() == MODE_DOUBLE_PAGE) {
    			changeSinglePagesMode();
    		}else {
    			viewFlipper.setSelection(courantIndex);
    		}
    	}
	}

    /**
     * Returns the first entry whose first or second name equals page. A null, empty or unmatched
     * page returns the current index unchanged.
     */
    public int getDoublePageAlbumIndex(String page) {
    	Log.d("izneo", "getPageAlbumIndex:"+page);
    	if(courantListPages != null && page !=null && page.length() > 0) {
    		for(int i=0; i<courantListPages.size(); i++) {
    			String[] names = courantListPages.get(i).split(";");
    			Log.d("izneo", "names:"+names);
    			if(names != null && names[0] != null && page.equals(names[0]) ||
    				names != null && names.length > 1 && names[1] != null && page.equals(names[1]))
    				return i;
    		}
    	}

    	return courantIndex;
    }
    
    public int getSinglePageAlbumIndex(String page) {
    	Log.d("izneo", "getPageAlbumIndex:"+page);
    	if(courantListPages != null && page !=null && page.length() > 0) {
    		// Java's split drops the trailing empty piece, so "p0;" yields only p0 and just that
    		// name is compared.
    		String[] names = page.split(";");

    		for(int i=0; i<courantListPages.size(); i++) {
    			Log.d("izneo", "names:"+names);
    			if(names != null && names[0] != null && courantListPages.get(i).equals(names[0]) ||
    					names != null && names.length > 1 && names[1] != null && courantListPages.get(i).equals(names[1]))
    				return i;
    		}
    	}

    	return courantIndex;
    }
}
