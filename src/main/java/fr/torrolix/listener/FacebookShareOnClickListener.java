/*
 * Shares a title, text, link and picture to Facebook on a view click, dialog click or touch. If
 * the activity is a FacebookGenericActivity, it authorizes with that activity's Facebook instance
 * and ContextFBDialog. Otherwise it uses the application's instance with dialog login and
 * AppFBDialogListener. In both cases, a login whose result bundle is not empty builds a
 * FacebookShareTask and runs it through GenericCancelAsyncTask on the activity. Login errors and
 * cancels are only logged.
 */
package fr.torrolix.listener;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.app.FacebookApplication;
import fr.torrolix.io.facebook.FacebookStatic;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.facebook.FacebookShareTask;

public class FacebookShareOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener, View.OnTouchListener{
	protected FacebookApplication application = null;
	protected GenericActivity activity = null;
	protected String title = null;
	protected String content = null;
	protected String url = null;
	protected String picture = null;
	
	/**
	 * Sets no application, url or picture; since the activity is a FacebookGenericActivity, clicks
	 * go to activityShare, which needs no application.
	 */
	public FacebookShareOnClickListener(FacebookGenericActivity context, String title, String content){
		this.activity = context;
		this.title = title;
		this.content = content;
	}

	public FacebookShareOnClickListener(FacebookApplication application, GenericActivity activity, String title, String content, String url, String picture){
		this.activity = activity;
		this.application = application;
		this.title = title;
		this.content = content;
		this.url = url;
		this.picture = picture;
	}
	
	/**
	 * Chains through the five-argument form to the full constructor, leaving url and picture null.
	 */
	public FacebookShareOnClickListener(FacebookApplication application, GenericActivity activity, String title, String content){
		this(application, activity, title, content, null);
	}
	
	public FacebookShareOnClickListener(FacebookApplication application, GenericActivity activity, String title, String content, String url){
		this(application, activity, title, content, url, null);
	}

	@Override
	public void onClick(View v) {
		// The path depends on the activity's runtime type, not on which constructor was used.
		if(activity instanceof FacebookGenericActivity){
			activityShare();
		}
		else{
			applicationShare();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(activity instanceof FacebookGenericActivity){
			activityShare();
		}
		else{
			applicationShare();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A tap gives down, move and up events: it shares once, when the finger goes down
		if (event.getAction() != MotionEvent.ACTION_DOWN){
			return false;
		}
		if (activity instanceof FacebookGenericActivity){
			activityShare();
		}
		else{
			applicationShare();
		}
		
		// Returning false leaves the touch unconsumed, so the view still handles it.
		return false;
	}

	
	protected void activityShare(){
		Facebook facebook = ((FacebookGenericActivity)activity).getFacebookInstance();
		
		// A null title stops the share before login; content may be null.
		if(facebook != null && title != null){
			facebook.authorize(activity, FacebookStatic.BASIC_PERMISSIONS, new ContextFBDialog((FacebookGenericActivity)activity));
		}
	}
	
	protected void applicationShare(){
		Facebook facebook = application != null ? application.getFacebook() : null;
		
		if(facebook != null && application != null && activity != null && title != null){
			// FORCE_DIALOG_AUTH asks the SDK for its dialog login; application, activity and title
			// must all be non-null.
			facebook.authorize(activity, FacebookStatic.BASIC_PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new AppFBDialogListener());
		}
	}
	
	
	/**
	 * Its own activity field shadows the outer one; title, content, url and picture are read from
	 * the outer listener when login completes.
	 */
	protected class ContextFBDialog implements Facebook.DialogListener {
		private FacebookGenericActivity activity;

		public ContextFBDialog(FacebookGenericActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(Bundle values) {
			// An empty bundle from authorize counts as failure, and nothing is posted.
			if(!values.isEmpty() && activity != null && title != null) {
				FacebookShareTask  task = new FacebookShareTask(activity, title, content, url, picture);
				new GenericCancelAsyncTask(activity).execute(task);
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
			Log.d("facebook", "ContextFBDialog error :"+error.toString());
		}

		@Override
		public void onError(DialogError e) {
			 Log.d("facebook", " ContextFBDialog error :"+e.toString());
		}

		@Override
		public void onCancel() {
			Log.d("facebook", "facebook cancel");
			
		}
	}
	
	protected class AppFBDialogListener implements Facebook.DialogListener {

		public AppFBDialogListener() {
		}

		@Override
		public void onComplete(Bundle values) {
			if(!values.isEmpty() && application != null && activity != null && title != null) {
				// Passes the application's Facebook instance and graph interface, since this path
				// has no FacebookGenericActivity to supply them.
				FacebookShareTask  task = new FacebookShareTask(activity, application.getFacebook(), 
						application.getFacebookGraphInterface(), title, content, url, picture);
				new GenericCancelAsyncTask(activity).execute(task);
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
			Log.d("facebook", "AppFBDialogListener error :"+error.toString());
		}

		@Override
		public void onError(DialogError e) {
			 Log.d("facebook", " AppFBDialogListener error :"+e.toString());
		}

		@Override
		public void onCancel() {
			Log.d("facebook", "facebook cancel");
		}
	}
}
