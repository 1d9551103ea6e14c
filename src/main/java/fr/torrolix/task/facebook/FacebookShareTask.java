/*
 * Publishes an article (title, content, optional link and picture) to Facebook in the background
 * and reports success or failure in an alert dialog. The shorter constructors fill missing
 * arguments with null and, when given a FacebookGenericActivity, take the Facebook session and
 * Graph API helper from it; every constructor ends in the seven-argument one. The activity sits
 * behind a SoftReference, so it can be reclaimed while the post runs, in which case no dialog is
 * shown.
 */
package fr.torrolix.task.facebook;

import com.facebook.android.Facebook;

import fr.torrolix.R;
import fr.torrolix.activity.GenericActivity;
import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.app.dialogs.Dialogs;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;
import fr.torrolix.task.IOCancelTask;

import java.lang.ref.SoftReference;

public class FacebookShareTask implements IOCancelTask 
{
	protected String title=null;
	protected String content=null;
	protected String url=null;
	protected String picture=null;
	/**
	 * Id returned by postArticle; null or empty is treated as failure in onPostExecute.
	 */
	private String postid=null;
	
	protected FacebookGraphAPIInterface facebookinterface;
	private SoftReference<GenericActivity> activity;
	private Facebook facebookinstance;
	
	public FacebookShareTask(FacebookGenericActivity activity, String title, String content)
	{
		this(activity, activity.getFacebookInstance(), activity.getFacebookGIInstance(), title, content);
	}
	
	public FacebookShareTask(FacebookGenericActivity activity, String title, String content, String url, String picture)
	{
		this(activity, activity.getFacebookInstance(), activity.getFacebookGIInstance(), title, content, url, picture);
	}
	
	public FacebookShareTask(GenericActivity activity, Facebook facebookinstance, FacebookGraphAPIInterface facebookinterface, String title, String content)
	{
		this(activity, facebookinstance, facebookinterface, title, content, null);
	}
	
	public FacebookShareTask(GenericActivity activity, Facebook facebookinstance, FacebookGraphAPIInterface facebookinterface, String title, String content, String url)
	{
		this(activity, facebookinstance, facebookinterface, title, content, url, null);
	}
	
	public FacebookShareTask(GenericActivity activity, Facebook facebookinstance, FacebookGraphAPIInterface facebookinterface, String title, String content, String url, String picture)
	{
		this.activity=new SoftReference<GenericActivity>(activity);
		this.facebookinstance=facebookinstance;
		this.facebookinterface=facebookinterface;
		this.title=title;
		this.content=content;
		this.url=url;
		this.picture=picture;
	}

	public void doInBackground() 
	{
		// A null title skips the post, leaving postid null, so the failure dialog appears if the
		// activity is still reachable.
		if (activity!=null && activity.get()!=null && facebookinstance!=null && facebookinterface!=null && title !=null)
		   postid=facebookinterface.postArticle(facebookinstance, title, content, url, picture);
	}
		
	public void onPostExecute() 
	{
		if (activity!=null && activity.get()!=null)
		{
			// Example: an empty postid "" counts as failure just like null, because of the length
			// check.
			if (postid!=null && postid.length()>0)
				Dialogs.createAlertDialog(activity.get(), R.string.share, R.string.share_ok).show();
			else
				Dialogs.createAlertDialog(activity.get(), R.string.share, R.string.share_ko).show();
		}	
	}
	
	/**
	 * Nothing is released or rolled back on cancel.
	 */
	@Override
	public void onCancel() 
	{
		
	}
}
