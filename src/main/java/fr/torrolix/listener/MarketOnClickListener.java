/*
 * Builds a market search URI from an app name and hands it to ActionOnClickListener.
 */
package fr.torrolix.listener;

import android.content.Context;

public class MarketOnClickListener extends ActionOnClickListener  {

	/**
	 * Constructeur
	 * 
	 * @param context
	 * @param appname
	 */
	public MarketOnClickListener(Context context, String appname) {
		super(context, "market://search?q=" + appname);		
	}

}
