/*
 * Builds an intent that opens AudioVideoActivity with the given URL and title as extras, and keeps
 * it in the inherited intent field.
 */
package fr.torrolix.listener;

import android.content.Context;
import android.content.Intent;

import fr.torrolix.activity.AudioVideoActivity;

public class AVPlayerOnClickListener extends SimpleIntentOnClickListener {
	
	/**
	 * 
	 * @param context
	 * @param url
	 * @param title
	 */
	public AVPlayerOnClickListener(Context context, String url, String title){
		super(context);
		
		intent = new Intent(context, AudioVideoActivity.class);
		intent.putExtra(AudioVideoActivity.AV_URL_EXTRANAME, url);
		intent.putExtra(AudioVideoActivity.AV_TITLE_EXTRANAME, title);
	}
}
