/*
 * Base for the Facebook tasks: holds the activity behind a SoftReference and shares the Graph API
 * helper with subclasses, which supply doInBackground and onPostExecute.
 */
package fr.torrolix.task.facebook;

import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;
import fr.torrolix.task.IOCancelTask;

import java.lang.ref.SoftReference;

public abstract class GenericFacebookTask implements IOCancelTask 
{
	/**
	 * Subclasses check both the reference and get() before use, since the activity may be
	 * collected while a request runs.
	 */
	protected SoftReference<FacebookGenericActivity> activity;
	protected FacebookGraphAPIInterface facebookinterface;
	
	protected GenericFacebookTask(FacebookGenericActivity activity, FacebookGraphAPIInterface facebookinterface)
	{
		this.activity=new SoftReference<FacebookGenericActivity>(activity);
		this.facebookinterface=facebookinterface;
	}
	
	public void onCancel() 
	{
		
	}
}
