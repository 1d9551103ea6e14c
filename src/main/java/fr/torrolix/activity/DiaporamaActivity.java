/*
 * Shows a swipeable gallery of images from one of three intent extras: resource ids, asset file
 * names or URLs. configure reads the extras after the base setup and gives the gallery a
 * DiaporamaAdapter over the first list that is present. The adapter builds one ImageView per item,
 * 40dp narrower than the screen, with an optional background colour and placeholder image.
 * Resource ids are set directly, assets are decoded at once, and URLs load through a background
 * task.
 */
package fr.torrolix.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.torrolix.R;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.image.DiaporamaImageTask;
import fr.torrolix.utils.DisplayUtils;
import fr.torrolix.utils.PictureUtils;
import fr.torrolix.view.adapter.GenericAdapter;

import java.io.IOException;
import java.util.List;

public class DiaporamaActivity extends GenericActivity{

	public static final String RESOURCEIDS_EXTRANAME="resids";
	public static final String URLS_EXTRANAME="urls";
	public static final String ASSETFILES_EXTRANAME="assetfiles";
	public static final String DEFAULT_RESOURCEID_EXTRANAME="defaultresid";
	public static final String BACKGROUNDCOLOR_RESOURCEID_EXTRANAME="backgroundcolorresid";
	
	/**
	 * The adapter also reads this list to tell URL strings apart from asset file names.
	 */
	protected List<String> urllist;
	
	private Gallery gallery;
	protected List<Integer> resourceidlist;
	protected List<String> assetfilelist;
	protected Integer defaultresid;
	protected Integer backgroundcolorresid;
	
	@Override
	protected View createPage() {
		return getInflatedLayout();
	}
	
	protected View getInflatedLayout(){
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainview=inflater.inflate(R.layout.page_diaporama, null);
		mainview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return mainview;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void configure() {
		super.configure();
		gallery=(Gallery) mainlayout.findViewById(R.id.gallery_diapo);
		// Unchecked casts of serializable extras; a missing extra gives null.
		resourceidlist=(List<Integer>) getIntent().getSerializableExtra(RESOURCEIDS_EXTRANAME);
		assetfilelist=(List<String>) getIntent().getSerializableExtra(ASSETFILES_EXTRANAME);
		urllist=(List<String>) getIntent().getSerializableExtra(URLS_EXTRANAME);
		defaultresid=(Integer) getIntent().getSerializableExtra(DEFAULT_RESOURCEID_EXTRANAME);
		backgroundcolorresid=(Integer) getIntent().getSerializableExtra(BACKGROUNDCOLOR_RESOURCEID_EXTRANAME);
		// Checked in this order: if both resource ids and URLs are given, only the ids are shown,
		// and if none is given the gallery gets no adapter.
		if(resourceidlist!=null){
			gallery.setAdapter(new DiaporamaAdapter<Integer>(resourceidlist));
		}else if(assetfilelist!=null){
			gallery.setAdapter(new DiaporamaAdapter<String>(assetfilelist));
		}else if(urllist!=null){
			gallery.setAdapter(new DiaporamaAdapter<String>(urllist));
		}
	}
	
	/**
	 * A single adapter for Integer and String items; what each view shows depends on the item's
	 * runtime type.
	 */
	protected class DiaporamaAdapter<E> extends GenericAdapter<E>{

		public DiaporamaAdapter(List<E> objects) {
			super(DiaporamaActivity.this, objects);
		}

		@Override
		protected View createItemview(Context context, E item) {
			ImageView imageview= new ImageView(context);
			// 40dp in pixels: at a density of 1.5 this is 60, so a 480-pixel-wide screen gives
			// items 420 pixels wide.
			float dip40=TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 40,
                    context.getResources().getDisplayMetrics());
			int width=DisplayUtils.getScreenWidth(context)-(int)dip40;
			imageview.setLayoutParams(new Gallery.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageview.setAdjustViewBounds(false);
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Only with a colour extra does each item get that background and a minimum height of
			// half the screen.
			if(backgroundcolorresid!=null){
				imageview.setMinimumHeight(DisplayUtils.getScreenHeight(context)/2);
				imageview.setBackgroundColor(context.getResources().getColor(backgroundcolorresid));
			}
			// The default image is shown first, centred, and then replaced by the real item, fitted;
			// it stays only while a URL is loading or if an asset fails to open.
			if(defaultresid!=null){
				imageview.setScaleType(ImageView.ScaleType.CENTER);
				imageview.setImageResource(defaultresid);
			}
			if(item instanceof Integer){
				imageview.setImageResource((Integer)item);
				imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}else if(item instanceof String){
				// A string is treated as a URL whenever urllist contains it, even when the gallery
				// shows the asset list.
				if(urllist!=null&&urllist.contains(item)){
					// A new task is started for each item view built and gets the ImageView to
					// fill once the download ends.
					new GenericCancelAsyncTask(getContext(), true).execute(new DiaporamaImageTask(imageview,(String)item));
				}else{
					try {
						imageview.setImageBitmap(PictureUtils.decodeInputStreamToBitmap(DiaporamaActivity.this.getResources().getAssets().open((String)item), null));
						imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return imageview;
		}
		
	}
}
