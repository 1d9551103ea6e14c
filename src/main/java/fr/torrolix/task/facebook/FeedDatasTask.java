/*
 * Fetches one feed entry for a Facebook id in the background and, once done, stores it on the
 * activity and redraws the layout. Any null input or an unreachable activity skips the fetch,
 * leaving feeddatas null so onPostExecute does nothing.
 */
package fr.torrolix.task.facebook;

import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;
import fr.torrolix.io.facebook.FeedDatas;

public class FeedDatasTask extends GenericFacebookTask
{
	protected String facebookid;
	protected String accesstoken;
	
	private FeedDatas feeddatas;
	
	public FeedDatasTask(FacebookGenericActivity activity, String facebookid, String accesstoken, FacebookGraphAPIInterface facebookinterface)
	{
		super(activity, facebookinterface);
		this.facebookid=facebookid;
		this.accesstoken=accesstoken;
	}

	public void doInBackground() 
	{
		if (activity!=null && activity.get()!=null && facebookid!=null && facebookinterface != null && accesstoken != null)
		   feeddatas = facebookinterface.getFacebookMessage(facebookid, accesstoken);
	}
		
	public void onPostExecute() 
	{
		if (activity!=null && activity.get()!=null && feeddatas != null)
		{
			activity.get().setFeedDatas(feeddatas);
			activity.get().refreshLayout();
		}	
	}
}
