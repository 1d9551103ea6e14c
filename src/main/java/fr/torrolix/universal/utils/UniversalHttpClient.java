/*
 * An HTTP client that reports the same user agent string as a WebView created on the given
 * application.
 */
package fr.torrolix.universal.utils;

import android.app.Application;
import android.webkit.WebView;

import fr.torrolix.io.ThreadSafeHttpClient;

public class UniversalHttpClient extends ThreadSafeHttpClient
{
	// only used to read the default user agent
	private WebView webview=null;

	public UniversalHttpClient(Application application)
	{
		super(application);
		webview = new WebView(application);
		

	}
	
	@Override
	public synchronized String getUserAgent()
	{
		// The string is read from the WebView settings on every call, while holding the client's
		// lock.
		return webview.getSettings().getUserAgentString();
	}
	
	
	
}
