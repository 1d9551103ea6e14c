/*
 * On a view or dialog click, starts an activity for an intent built from an action and a URI; the
 * action defaults to viewing the URI.
 */
package fr.torrolix.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Fire the default action, like view the uri (Intent.ACTION_VIEW)
 *
 */
public class ActionOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private Context context;
	protected Uri uri;
	protected String action = Intent.ACTION_VIEW;
	
	
	public ActionOnClickListener(Context context, Uri uri){
		this.context = context;
		this.uri = uri;
	}
	
	public ActionOnClickListener(Context context, String action, Uri uri){
		this.context = context;
		this.action = action;
		this.uri = uri;
	}
	
	/**
	 * String forms go through Uri.parse and then to the matching Uri constructor.
	 */
	public ActionOnClickListener(Context context, String uri){
		this(context, Uri.parse(uri));
	}
	
	public ActionOnClickListener(Context context, String action, String uri){
		this(context, action, Uri.parse(uri));
	}
	
	@Override
	public void onClick(View v) {
		// A new intent is built on each click from the current action and uri fields, which
		// subclasses can change.
		context.startActivity(new Intent(action, uri));
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		context.startActivity(new Intent(action, uri));
	}
}
