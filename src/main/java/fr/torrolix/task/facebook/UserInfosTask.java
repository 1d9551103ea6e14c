/*
 * Loads the signed-in user's profile and likes with an access token in the background, then
 * installs that user on the activity and refreshes the layout. Likes are fetched only when the
 * profile came back and the activity is still reachable.
 */
package fr.torrolix.task.facebook;

import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;
import fr.torrolix.io.facebook.Like;
import fr.torrolix.io.facebook.User;

import java.util.List;

public class UserInfosTask extends GenericFacebookTask 
{
	protected String accesstoken;
	
	private User useraccount;
	
	public UserInfosTask(FacebookGenericActivity activity, String accesstoken, FacebookGraphAPIInterface facebookinterface)
	{
		super(activity, facebookinterface);
		this.accesstoken=accesstoken;
		this.facebookinterface=facebookinterface;
	}

	public void doInBackground() 
	{
		useraccount = facebookinterface.getFacebookUserInfos(accesstoken);
	    if (activity!=null && activity.get()!=null && useraccount!=null) 
	    {
	    	// Added to the user object before it is handed over, so the activity receives the
	    	// profile and its likes together.
	    	List<Like> likes = facebookinterface.getFacebookUserLikes(accesstoken);
	    	useraccount.addLikes(likes);
	    }
	}
	
	public void onPostExecute() 
	{
		if (activity!=null && activity.get()!=null && useraccount != null)
		{
			activity.get().setUserAccount(useraccount);
			activity.get().refreshLayout();
		}	
	}
}
