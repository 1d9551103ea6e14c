/*
 * Base for screens that show a page and one of its feed entries. Button handlers and the login
 * dialog either run I/O tasks directly or call requestRefresh, which builds a task list (basic
 * loads first, then any subclass extras) and runs it in one GenericAsyncTask. The account, user
 * and feed fields are filled through public setters, and the like checks read them, so they return
 * false while a needed field is still null. Subclasses supply the SDK and graph-interface
 * instances and may override the button and extra-task hooks.
 */
package fr.torrolix.activity.facebook;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.io.facebook.Account;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;
import fr.torrolix.io.facebook.FacebookStatic;
import fr.torrolix.io.facebook.FeedDatas;
import fr.torrolix.io.facebook.User;
import fr.torrolix.task.GenericAsyncTask;
import fr.torrolix.task.IOTask;
import fr.torrolix.task.facebook.FacebookAccountTask;
import fr.torrolix.task.facebook.FeedDatasTask;
import fr.torrolix.task.facebook.LikeTask;
import fr.torrolix.task.facebook.UserInfosTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class FacebookGenericActivity extends GenericActivity implements FacebookHomeActivity,FacebookUserActivity, FacebookFeedActivity {
	public final static String FEEDID_EXTRANAME = "feedid";
	public final static String FEED_EXTRANAME = "facebookfeed";
	public final static String PICTUREURL_EXTRANAME = "pictureurl";
	
	/**
	 * Day of month followed by the full month name in French; four or more M letters select the
	 * full name.
	 */
	public final static SimpleDateFormat DEFAULT_FACEBOOKDISPLAYED_DATEFORMAT = new SimpleDateFormat("dd MMMMMMMMM",Locale.FRANCE);

	protected Account facebookaccount;
	protected User useraccount;
	protected FeedDatas feeddatas;
	
	/**
	 * Page id used by the like check, the like task and the account load; while null, the account
	 * load is skipped.
	 */
	protected String facebookobjectid = null;
	/**
	 * Feed entry id; when non-blank it takes priority over the id held in feeddatas for reloading.
	 */
	protected String feedid;

	/**
	 * Logout failures are only printed, and the layout is refreshed either way so the buttons
	 * follow the session state.
	 */
	public void clickLogoutHandler(View view) {
		try {
			getFacebookInstance().logout(this);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		refreshLayout();
	}

	public void clickLoginHandler(View view) {
		// Passes -1 as the activity code; the dialog listener reloads everything once
		// authorization completes.
		getFacebookInstance().authorize(this,FacebookStatic.BASIC_PERMISSIONS, -1,new FacebookDialog());
	}

	public void clickLikeHandler(View view) {
		// The page like and the feed like run as two tasks in one background job, in that order.
		LikeTask pagelt = new LikeTask(this, getFacebookInstance(),facebookobjectid, getFacebookGIInstance());
		LikeTask feedlt = new LikeTask(this, getFacebookInstance(),feedid, getFacebookGIInstance());
		(new GenericAsyncTask(this)).execute(pagelt, feedlt);
	}

	public void clickUnlikeHandler(View view) {

	}

	public boolean likePage() {
		// False until the user profile and its likes are loaded, so a missing load reads as not
		// liked.
		return (useraccount != null &&  useraccount.getLikes() != null && useraccount.like(facebookobjectid));
	}

	public boolean likeFeed() {
		// Needs both the user and the feed's likes; the feed is checked against the loaded user's
		// id.
		return (useraccount != null && feeddatas != null &&  feeddatas.getLikes() != null && feeddatas.isLike(useraccount.getID()));
	}

	public void refreshFeed() {
		requestRefresh();
	}

	public void refreshLayout() {
		// Only redraws the buttons; no data is reloaded.
		refreshButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Buttons are redrawn on every resume so they match the current session and loaded data.
		refreshButtons();
	}

	@Override
	protected void requestRefresh() {
		// Basic tasks go in before subclass tasks, and the list becomes an array because execute
		// takes varargs.
		List<IOTask> tasks = new ArrayList<IOTask>();
		addBasicFacebookTasks(tasks);
		addOtherTasks(tasks);
		IOTask[] tasksarray = new IOTask[tasks.size()]; 
		(new GenericAsyncTask(this)).execute(tasks.toArray(tasksarray));
	}

	protected void addBasicFacebookTasks(List<IOTask> tasks) {
		// Without a valid session nothing is queued here, so only subclass tasks run.
		if(getFacebookInstance().isSessionValid()){
			
			// Si le feedid est spécifié
			if (feedid != null && feedid.trim().length() > 0) {
				// On refraichit les informations du feed
				FeedDatasTask fdt = new FeedDatasTask(this, feedid, getFacebookInstance().getAccessToken(), getFacebookGIInstance());
				tasks.add(fdt);
				
			}else if (feeddatas != null && feeddatas.getID() != null) {
				// On refraichit les informations du feed
				FeedDatasTask fdt = new FeedDatasTask(this, feeddatas.getID(), getFacebookInstance().getAccessToken(), getFacebookGIInstance());
				// Falls back on the id of already loaded feed data, so a screen without a feed id
				// can still reload its entry.
				tasks.add(fdt);
			}
			
			if(facebookobjectid != null){
						
				// Si les informations du compte ne sont pas chargés, on va les chercher
				if(getFacebookAccount() == null || getFacebookAccount().getFeedsDatas() == null){
					// The account is fetched only while it or its feed list is missing; later
					// refreshes skip it.
					FacebookAccountTask fgt = new FacebookAccountTask(this, facebookobjectid, getFacebookInstance().getAccessToken(),getFacebookGIInstance());
					tasks.add(fgt);
				}
				
			}
			
			// User info is queued when no user is loaded yet or when the loaded user reports
			// verified; an unverified loaded user is not reloaded.
			if(getUserAccount() == null || getUserAccount().isVerified()){
				UserInfosTask uit = new UserInfosTask(this, getFacebookInstance().getAccessToken(),getFacebookGIInstance());
				tasks.add(uit);
			}			
		}
	}

	/**
	 * Hook for subclasses to append their own tasks after the basic ones; adds nothing by default.
	 */
	protected void addOtherTasks(List<IOTask> tasks) {
	}

	/**
	 * Called on resume and after logout; does nothing by default.
	 */
	protected void refreshButtons() {
	}

	public Account getFacebookAccount() {
		return facebookaccount;
	}

	public void setFacebookAccount(Account f) {
		facebookaccount = f;
	}

	public User getUserAccount() {
		return useraccount;
	}

	public void setUserAccount(User useraccount) {
		this.useraccount = useraccount;
	}

	public String getFacebookID() {
		return facebookobjectid;
	}

	public void setFacebookID(String idfacebook) {
		this.facebookobjectid = idfacebook;
	}
	
	public FeedDatas getFeedDatas() {
		return feeddatas;
	}

	public void setFeedDatas(FeedDatas feeddatas) {
		this.feeddatas = feeddatas;
	}

	/**
	 * Supplied by subclasses and passed to every task built here.
	 */
	public abstract FacebookGraphAPIInterface getFacebookGIInstance();

	public abstract Facebook getFacebookInstance();

	/**
	 * Watches page loads in an embedded web view to detect the end of a like flow.
	 */
	protected class FacebookWebViewClient extends WebViewClient {
		private FacebookGenericActivity context;

		public FacebookWebViewClient(FacebookGenericActivity c) {
			context = c;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean resp = false;
			// A URL containing about:blank or google ends the flow: the like is recorded on the
			// local user at once, data is reloaded, and returning true stops the web view from
			// loading it.
			if (url.contains("about:blank") || url.contains("google")) {
				User f = context.getUserAccount();
				if (f != null) {
					f.addLike(context.getFacebookID());
				}
				requestRefresh();
				resp = true;
			} else {
				// Any other URL gets the default WebViewClient handling.
				resp = super.shouldOverrideUrlLoading(view, url);
			}
			return resp;
		}
	}

	/**
	 * Login dialog listener; only success triggers a reload, while errors and cancel are ignored.
	 */
	protected class FacebookDialog implements Facebook.DialogListener {
		public FacebookDialog() {
		}

		@Override
		public void onComplete(Bundle values) {
			requestRefresh();
		}

		@Override
		public void onFacebookError(FacebookError e) {
		}

		@Override
		public void onError(DialogError e) {
		}

		@Override
		public void onCancel() {
		}
	}

}
