/*
 * Shares a title, an optional link and an optional account name by building a tweet-intent URL and
 * opening it in TwitterWebViewActivity. A click, a dialog button or a finger lift all lead to
 * twitterShare. Each value is URL-encoded as UTF-8 before it is appended to the query.
 */
package fr.torrolix.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.activity.TwitterWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TwitterShareOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener, View.OnTouchListener {

	/**
	 * The query parameters are appended straight after the trailing "?".
	 */
	public static final String TWITTER_SHARE_URL = "http://twitter.com/intent/tweet?";
	
	protected GenericActivity activity = null;	
	protected String webviewtitle = null;
	protected String title = null;
	protected String url = null;
	protected String via = null;
	
	/**
	 * Constructeur avec paramètres.
	 * 
	 * @param context
	 * @param title
	 * @param url
	 * @param via
	 */
	public TwitterShareOnClickListener(GenericActivity context, String title, String url, String via){
		this.activity = context;		
		this.title = title;
		this.url = url;
		this.via = via;
	}	
	
	/**
	 * Constructeur avec paramètres.
	 * 
	 * @param activity
	 * @param title
	 * @param url
	 * @param via
	 * @param webviewtitle
	 */
	public TwitterShareOnClickListener(GenericActivity activity, String title, String url, String via, String webviewtitle){
		// Only this constructor sets webviewtitle; the other leaves it null, so no title extra is
		// put in the intent.
		this.webviewtitle = webviewtitle;
		this.title = title;
		this.activity = activity;
		this.via = via;
		this.url = url;
	}
	
	@Override
	public void onClick(View view) {
		twitterShare();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		twitterShare();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A tap gives down, move and up events: it shares once, when the finger lifts
		if (event.getAction() == MotionEvent.ACTION_UP) {
			twitterShare();
		}
		return true;
	}
	
	/**
	 * Partage vers Twitter.
	 */
	protected void twitterShare(){				
		Intent intent = new Intent().setClass(activity, TwitterWebViewActivity.class);
		
		try {
			String share = TWITTER_SHARE_URL + "text=" + URLEncoder.encode(title,"UTF-8");
			
			// The url and via parameters are added only when they are longer than one character,
			// so null, empty or single-character values are left out.
			if(url != null && url.length()>1){
				share += "&url=" + URLEncoder.encode(url,"UTF-8");
			}
			//Ajout du pseudonyme
			if(via != null && via.length()>1){
				share += "&via=" + URLEncoder.encode(via,"UTF-8");
			}
			
			intent.putExtra(TwitterWebViewActivity.URL_EXTRANAME, share);				
			if(webviewtitle!=null){
				intent.putExtra(TwitterWebViewActivity.TITLE_EXTRANAME, webviewtitle);
			}
			
			activity.startActivity(intent);
			
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support; if this branch were reached,
			// nothing would be started.
			e.printStackTrace();
		}		
	}

}
