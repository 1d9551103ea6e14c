/*
 * Loads a Facebook account by id and then its feed in the background, and hands both to the
 * activity. The account is set on the activity from doInBackground itself, while the feed entries
 * and next-page URL are copied onto the account only in onPostExecute.
 */
package fr.torrolix.task.facebook;

import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.io.facebook.Account;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;
import fr.torrolix.io.facebook.Feeds;

public class FacebookAccountTask extends GenericFacebookTask 
{	
	protected String facebookid;
	protected String accesstoken;
	
	private Feeds accountfeeds;
	private Account facebookaccount;
	
	public FacebookAccountTask(FacebookGenericActivity activity, String facebookid, String accesstoken, FacebookGraphAPIInterface facebookinterface)
	{
		super(activity, facebookinterface);
		this.facebookid=facebookid;
		this.accesstoken=accesstoken;
	}

	public void doInBackground() 
	{
		facebookaccount = facebookinterface.getFacebookInfos(facebookid);
	    if (activity!=null && activity.get()!=null && facebookaccount!=null) 
	    {
	    	activity.get().setFacebookAccount(facebookaccount);
	    	// The feed is fetched only when the account loaded and the activity is still
	    	// reachable; otherwise accountfeeds stays null.
	    	accountfeeds=facebookinterface.getFacebookFeedsFromID(facebookid, accesstoken);
	    }
	}
	
	public void onPostExecute() 
	{
		if (activity!=null && activity.get()!=null && facebookaccount != null)
		{
			// A missing or empty feed leaves the account's feed data untouched, but the layout is
			// still refreshed.
			if (accountfeeds!=null && accountfeeds.getFeedsDatas()!=null && accountfeeds.getFeedsDatas().size()>0)
			{
				facebookaccount.setFeedsDatas(accountfeeds.getFeedsDatas());
				facebookaccount.setNextFeedsURL(accountfeeds.getNextFeeds());
			}
			activity.get().refreshLayout();
		}
	}
}
