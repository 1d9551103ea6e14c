package fr.torrolix.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import fr.torrolix.activity.GenericActivity;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts an activity of class activityclass when a view or dialog button is clicked, passing
 * extras and optionally finishing the calling activity.
 */
public class IntentOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	
	protected Class<?> activityclass;
	private Intent intent;
	/**
	 * Held softly so the listener does not keep a finished activity alive; every use re-checks
	 * get() for null.
	 */
	protected SoftReference<Activity> activity = null;
	/**
	 * Null and empty both mean "no extras"; map-taking constructors keep the caller's map, so
	 * later changes to it show up on the next click.
	 */
	protected Map<String, Serializable> extrainfos = null;
	/**
	 * Defaults to DEFAULT_REQUESTCODE unless a constructor sets it; passed to startActivityForResult.
	 */
	protected int requestcode;	
	protected boolean closeonstart = false;

	
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param activityclass
	 */
	private IntentOnClickListener(Class<?> activityclass){
		// Only reached through the public constructors, which always follow it by setting the
		// activity reference.
		this.requestcode = GenericActivity.DEFAULT_REQUESTCODE;
		this.activityclass = activityclass;		
	}	
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass){
		this(activityclass);
		this.activity = new SoftReference<Activity>(context);
	}	
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, boolean closeonstart){
		this(context, activityclass);
		this.closeonstart = closeonstart;
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, int requestcode){
		this(context, activityclass);
		this.requestcode = requestcode;
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, boolean closeonstart, int requestcode){
		this(context, activityclass, closeonstart);
		this.requestcode = requestcode;
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname, Serializable extravalue){
		this(context, activityclass);		
		// A duplicate extra name keeps only the last value, as in any HashMap.
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname, extravalue);
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname, Serializable extravalue, boolean closeonstart){
		this(context, activityclass, extraname, extravalue);		
		this.closeonstart = closeonstart;
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname, Serializable extravalue, int requestcode){
		// Chains through the requestcode constructor, then builds the map, so all three fields end
		// up set.
		this(context, activityclass, requestcode);		
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname, extravalue);
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname, Serializable extravalue, boolean closeonstart, int requestcode){
		this(context, activityclass, closeonstart, requestcode);		
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname, extravalue);
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname1, Serializable extravalue1, String extraname2, Serializable extravalue2){
		this(context, activityclass);		
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname1, extravalue1);
		this.extrainfos.put(extraname2, extravalue2);
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname1, Serializable extravalue1, String extraname2, Serializable extravalue2, boolean closeonstart){
		this(context, activityclass, closeonstart);		
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname1, extravalue1);
		this.extrainfos.put(extraname2, extravalue2);
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname1, Serializable extravalue1, String extraname2, Serializable extravalue2, int requestcode){
		this(context, activityclass, requestcode);		
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname1, extravalue1);
		this.extrainfos.put(extraname2, extravalue2);
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, String extraname1, Serializable extravalue1, String extraname2, Serializable extravalue2, boolean closeonstart, int requestcode){
		this(context, activityclass, closeonstart, requestcode);		
		this.extrainfos = new HashMap<String, Serializable>();
		this.extrainfos.put(extraname1, extravalue1);
		this.extrainfos.put(extraname2, extravalue2);
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, Map<String, Serializable> extrainfos){
		this(context, activityclass);
		this.extrainfos = extrainfos;
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, Map<String, Serializable> extrainfos, boolean closeonstart){
		this(context, activityclass, closeonstart);
		this.extrainfos = extrainfos;
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, Map<String, Serializable> extrainfos, int requestcode){
		this(context, activityclass, requestcode);
		this.extrainfos = extrainfos;
	}
	/**
	 * Constructeur avec paramètres
	 * 
	 * @param context
	 * @param activityclass
	 */
	public IntentOnClickListener(Activity context, Class<?> activityclass, Map<String, Serializable> extrainfos, boolean closeonstart, int requestcode){
		this(context, activityclass, closeonstart, requestcode);
		this.extrainfos = extrainfos;
	}

	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {				
		
		// Rebuilt on every click, so an intent given earlier through setIntent is replaced here.
		this.intent = new Intent().setClass(view.getContext(), activityclass);
		// Hook runs before the map extras are copied, so a map entry with the same name overrides
		// what a subclass put.
		initIntentExtra();
		if(extrainfos!=null && ! extrainfos.isEmpty()){
			for(String extraname : extrainfos.keySet()){
				intent.putExtra(extraname, extrainfos.get(extraname));
			}
		}

		// When the activity has been collected or was never given, falls back to a plain
		// startActivity with the view's context, with no request code and no finish.
		if(activity!=null && activity.get()!=null){			
			//On passe en paramètre l'intent, une activité qui la traitera, et un int qui permettra de voir si le retour à l'activité s'est bien passé
			activity.get().startActivityForResult(intent, requestcode);
			// Finishes the caller right after launching, with DONE_RESULTCODE, so the previous
			// screen sees that code in its own result callback.
			if(closeonstart){
				activity.get().setResult(GenericActivity.DONE_RESULTCODE);
				activity.get().finish();
			}			
		}
		else{
			//On passe en paramètre l'intent
			view.getContext().startActivity(intent);
		}
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog path has no view context, so it does nothing at all if the activity is gone.
		if(activity!=null && activity.get()!=null && activity.get().getApplication()!=null){
			 //Initialisation de l'Intent vers l'Activity cible
			this.intent = new Intent().setClass(activity.get().getApplication().getApplicationContext(), activityclass);
			//Initialiser les drapeaux dans l'Intent
			initIntentFlags();
			// Unlike the view path, flags are initialised before extras here; initIntentFlags is
			// only called on dialog clicks.
			initIntentExtra();
			if(extrainfos!=null && ! extrainfos.isEmpty()){
				for(String extraname : extrainfos.keySet()){
					intent.putExtra(extraname, extrainfos.get(extraname));
				}
			}
			//On passe en paramètre l'intent, une activité qui la traitera, et un int qui permettra de voir si le retour à l'activité s'est bien passé
			activity.get().startActivityForResult(intent, requestcode);
			if(closeonstart){
				activity.get().setResult(GenericActivity.DONE_RESULTCODE);
				activity.get().finish();
			}
		}		
	}
	
	/**
	 * Permet de définir des drapeaux dans l'intent
	 */
	public void initIntentFlags(){
		//Vide
	}
	
	/**
	 * Ajout d'informations dans l'intent
	 */
	public void initIntentExtra(){
		//Vide
	}

	/**
	 * @return the intent
	 */
	public Intent getIntent() {
		return intent;
	}

	/**
	 * @param intent the intent to set
	 */
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	
	/**
	 * 
	 * @return the extrainfos
	 */
	public Map<String, Serializable> getExtraInfos(){
		return this.extrainfos;
	}
	
	/**
	 * 
	 * @param extrainfos
	 */
	public void setExtraInfos(Map<String, Serializable> extrainfos){
		this.extrainfos = extrainfos;
	}
	
	public Activity getContext(){
		// Returns null rather than throwing when the activity has been collected.
		return activity!=null && activity.get()!=null ? activity.get() : null;
	}
	
	public int getRequestCode(){
		return this.requestcode;
	}

}
