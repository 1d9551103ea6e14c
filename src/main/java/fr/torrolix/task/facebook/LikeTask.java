/*
 * Likes a Facebook object in the background and, on success, records the like locally so the
 * screen reflects it without a reload. The user's account gets the object id, and the current feed
 * entry gets the user added to its likes when the liked object is that entry. The layout is
 * refreshed whenever the like succeeded, even without a user account.
 */
package fr.torrolix.task.facebook;

import com.facebook.android.Facebook;

import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.io.facebook.FBObject;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;

public class LikeTask extends GenericFacebookTask 
{
	protected Facebook facebook;
	protected String objectid;
	/**
	 * Set only from postLike's result; stays false when any precondition fails.
	 */
	private boolean posted=false; 
	
	public LikeTask(FacebookGenericActivity activity, Facebook facebook, String objectid, FacebookGraphAPIInterface facebookinterface)
	{
		super(activity, facebookinterface);
		this.facebook=facebook;
		this.objectid=objectid;
	}

	public void doInBackground() 
	{
		if (activity!=null && activity.get()!=null && objectid!=null && facebookinterface!=null && facebook!=null)
		   posted=facebookinterface.postLike(facebook, objectid);
	}
		
	public void onPostExecute() 
	{
		if (activity!=null && activity.get()!=null && posted)
		{
			if (activity.get().getUserAccount()!=null)
			{
				activity.get().getUserAccount().addLike(objectid);
				// The user is added to the feed's likes only when that feed is what was liked
				if (activity.get().getFeedDatas()!=null && activity.get().getFeedDatas().getLikes()!=null && objectid.equals(activity.get().getFeedDatas().getID()))
					activity.get().getFeedDatas().getLikes().add(new FBObject(activity.get().getUserAccount().getID()));
			}	
			activity.get().refreshLayout();
		}	
	}
}
