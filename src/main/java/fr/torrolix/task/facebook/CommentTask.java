/*
 * Posts a comment on a Facebook object in the background and, if an id came back, asks the
 * activity to reload its feed. doInBackground stores the id and onPostExecute reads it, so they
 * must run in that order on one instance.
 */
package fr.torrolix.task.facebook;

import com.facebook.android.Facebook;

import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;

public class CommentTask extends GenericFacebookTask {

	protected Facebook facebook;
	protected String objectid;
	protected String message;
	
	/**
	 * Stays null when the post is skipped or returns no id, which suppresses the refresh.
	 */
	private String commentid=null;
	
	public CommentTask(FacebookGenericActivity activity, Facebook facebook, String objectid, 
			           FacebookGraphAPIInterface facebookinterface, String message)
	{
		super(activity, facebookinterface);
		this.facebook=facebook;
		this.objectid=objectid;
		this.message=message;
	}

	public void doInBackground() 
	{
		if (activity!=null && activity.get()!=null && objectid!=null && facebookinterface!=null && facebook!=null)
		   commentid=facebookinterface.postComment(facebook, objectid, message);
	}
		
	public void onPostExecute() 
	{
		if (activity!=null && activity.get()!=null && activity.get().getUserAccount()!=null && commentid != null)
		{
			activity.get().refreshFeed();
		}	
	}
}
