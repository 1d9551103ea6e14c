/*
 * Reads the device location on a worker thread and then refreshes the requesting activity on the
 * UI thread. doInBackground gets the LocationManager from the activity's context, asks
 * GeoLocalization for a location and stores it on the activity. onPostExecute then calls
 * refreshLayout when refresh is true.
 */
package fr.torrolix.task;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import fr.torrolix.activity.LocalizableActivity;
import fr.torrolix.utils.GeoLocalization;

import java.lang.ref.SoftReference;

public class GeoLocalizationTask implements IOTask {
	
	/**
	 * Defaults to true, so the one-argument constructor always triggers a layout refresh.
	 */
	private boolean refresh = true;
	private Location location;
	private SoftReference<LocalizableActivity> context;
	
	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public GeoLocalizationTask(LocalizableActivity context){
		this.context = new SoftReference<LocalizableActivity>(context);
	}
	
	/**
	 * 
	 * @param context
	 * @param refresh
	 */
	public GeoLocalizationTask(LocalizableActivity context, boolean refresh){
		this(context);
		this.refresh = refresh;
	}
	
	@Override
	public void doInBackground() {
		if(this.context!=null && this.context.get()!=null && this.context.get().getContext()!=null){
			LocationManager service = (LocationManager)this.context.get().getContext().getSystemService(Context.LOCATION_SERVICE);
			if(service!=null){
				this.location = GeoLocalization.getLocation(service);
				// Called from the background thread, with whatever getLocation returned, null
				// included.
				this.context.get().setLocation(location);	
			}
		}
	}

	@Override
	public void onPostExecute() {
		// The refresh happens even if no location was found, but only while the activity is still
		// referenced.
		if(this.context!=null && this.context.get()!=null && refresh){
			this.context.get().refreshLayout();
		}
	}

}
