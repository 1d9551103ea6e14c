/*
 * Builds the music service request URLs by appending a "com" command and its parameters to a base
 * URL taken from the app's string resources. The base is read once, when the class initialises, so
 * the application instance must already exist.
 */
package fr.torrolix.universal.utils;

import fr.torrolix.universal.R;
import fr.torrolix.universal.UniversalApplication;

public class StaticURL
{
	public final static String UNIVERSAL_PROTOCOL	= "universal";

	private final static String	MUSICSERVICE_URL	= UniversalApplication.getUniversalApplicationInstance().getString(R.string.url_prod);

	public final static String getHomeURL()
	{
		return StaticURL.MUSICSERVICE_URL;
	}

	public final static String getDownloadEndingURL(String eid, String filename)
	{
		// Values are appended as given, with no URL encoding.
		return MUSICSERVICE_URL + "?com=dwsu&eid=" + eid + "&filename=" + filename;
	}

	public final static String getRemoveContentURL(String eids)
	{
		return MUSICSERVICE_URL + "?com=dlfs&eids=" + eids;
	}
	
	public final static String getSubscriptionURL(String token)
	{
		return MUSICSERVICE_URL + "?com=tkad&token=" + token;
	}	
	
	public final static String getUnSubscriptionURL(String token)
	{
		return MUSICSERVICE_URL + "?com=tkdl&token=" + token;
	}	
	
	public final static String getUserInfosURL()
	{
		return MUSICSERVICE_URL +"?com=uinf";
	}
	
}
