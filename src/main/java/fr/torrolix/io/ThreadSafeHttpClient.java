/*
 * Builds one shared HTTP client lazily and hands the same instance to every caller. The first
 * getClientInstance call fixes its settings: HTTP/1.0 with ISO-8859-1 content, a pool of at most
 * 40 connections, and plain http on port 80 plus https on port 443. The https socket factory is
 * either the SSLProvider passed in or the library default. The user agent is built once from the
 * application's name and version and the device's build and locale, then kept.
 */
package fr.torrolix.io;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import fr.torrolix.app.GenericApplication;

import java.util.Locale;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 
 * <p>You also need to add this permission in your manifest :</p>
 * <pre> {@code <uses-permission android:name="android.permission.INTERNET" /> }</pre>
 * 
 * <p><b>example:</b> 
 * <pre> {@code HttpClient httpClient = ThreadSafeHttpClient.getClientInstance();  } </pre>
 * 
 */
public class ThreadSafeHttpClient extends DefaultHttpClient {

    /**
     * May be null when the client was created without an application; getUserAgent then falls back
     * to the default name.
     */
    protected Application application;
    /**
     * Filled on the first getUserAgent call and reused afterwards.
     */
    protected String useragent = null;

    /* Connection values */
	
	public final static int CONNECTION_TIMEOUT = 30000;
	
	/** the maximum length to try to fetch for getting the content-type */
	public static final int CONTENT_TYPE_MAX_LENGTH = 400000;
	
	public final static int MAX_TOTAL_CONNECTIONS = 40;
	
	public final static int TIMEOUT = CONNECTION_TIMEOUT;
	
	/**
	 * Read timeout is 30000 + 3000 = 33000 ms, a little longer than the connect timeout.
	 */
	public final static int SOCKET_TIMEOUT = TIMEOUT + 3000;

	protected ThreadSafeHttpClient(Application application) {
		super();
		this.application = application;
	}

	protected ThreadSafeHttpClient(final HttpParams params, ThreadSafeClientConnManager manager, Application application, SSLProvider sslProvider) {
		super( manager, params);
		this.application = application;
	}

	/**
	 * Created on the first getClientInstance call and never replaced, so arguments passed to later
	 * calls are ignored.
	 */
	private static ThreadSafeHttpClient CLIENT = null;

	/**
	 * Returns a singleton instance of {@link ThreadSafeHttpClient}
	 */
	public static final synchronized ThreadSafeHttpClient getClientInstance() {
		return getClientInstance(null);
	}
	
	/**
	 * Returns a singleton instance of {@link ThreadSafeHttpClient}
	 */
	public static final synchronized ThreadSafeHttpClient getClientInstance(Application application) {
		return getClientInstance(application, null);
	}
	
	private static SSLProvider SSLPROVIDER = null;
	
	/**
	 * Returns a singleton instance of {@link ThreadSafeHttpClient}
	 */
	public static final synchronized ThreadSafeHttpClient getClientInstance(Application application, SSLProvider sslprovider) {
		// Every getClientInstance overload is synchronized on the class, so two threads cannot
		// both see null here and build two clients.
		if (CLIENT == null) {
			Log.v("client", " getClientInstance(Application application, SSLProvider sslprovider)");
			final HttpParams params = getHttpParams( );
			// The provider has to be stored before the connection manager is built, because
			// getThreadSafeClientConnManager reads this static field rather than taking a
			// parameter.
			SSLPROVIDER=sslprovider;
			CLIENT = new ThreadSafeHttpClient( params,  getThreadSafeClientConnManager( params ), application, sslprovider);
		}
		return CLIENT;
	}

	private static final HttpParams getHttpParams( ) {
		final HttpParams params = new BasicHttpParams( );
		
		HttpProtocolParams.setVersion( params, HttpVersion.HTTP_1_0 );
		HttpProtocolParams.setContentCharset( params, "ISO-8859-1" );
		HttpProtocolParams.setUseExpectContinue( params, false );
		
		HttpConnectionParams.setConnectionTimeout( params, TIMEOUT );

		ConnManagerParams.setMaxTotalConnections( params, MAX_TOTAL_CONNECTIONS );
		HttpConnectionParams.setSoTimeout( params, SOCKET_TIMEOUT );
		// This is the time allowed to wait for a free pooled connection, separate from the socket
		// connect and read timeouts.
		ConnManagerParams.setTimeout( params, TIMEOUT );
	
		return params;
	}

	private static final ThreadSafeClientConnManager getThreadSafeClientConnManager(final HttpParams params) {
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		
		Log.v("client", "sslprovider null ? "+SSLPROVIDER);
		
		SSLSocketFactory sslsf = null;
		// SSLPROVIDER can be assigned to an SSLSocketFactory, so a custom provider replaces the
		// default https factory completely.
		if(SSLPROVIDER!=null){
			Log.v("client", "sslprovider");
			sslsf = SSLPROVIDER;
		}else{
			Log.v("client", "default");
			sslsf = SSLSocketFactory
					.getSocketFactory();
		}
		
		sslsf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);		
		
		schemeRegistry.register(new Scheme("https", sslsf, 443));
		final ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager( params, schemeRegistry );
		return manager;
	}
	
	/**
	 * With appname "App" and appversion "1.2" the result is "App/1.2 (Linux; U; Android <release>;
	 * <lang>-<country>; <brand> <model> Build/<id>)". A null name becomes "WebView", and a null
	 * version drops the "/version" part.
	 */
	public static final String constructUserAgent(final String appname, final String appversion) {
	    final StringBuilder b = new StringBuilder();
	    
	    if (appname != null)
	        b.append(appname);
	    else
	        b.append("WebView");
	    
	    if (appversion != null)
	        b.append('/').append(appversion);
	    
	    b.append(" (Linux; U; Android ");
	    b.append(Build.VERSION.RELEASE);
	    b.append("; ");

	    final Locale l = Locale.getDefault();
	    b.append(l.getLanguage());
	    b.append('-');
	    b.append(l.getCountry());
	    b.append("; ");

	    b.append(Build.BRAND);
	    b.append(' ');
	    b.append(Build.MODEL);
	    b.append(" Build/");
	    b.append(Build.ID);
	    
	    b.append(')');
	    
	    return b.toString();
	}
	
    public synchronized String getUserAgent() {
        String appname = null;
        String appversionname = null;
        
        // Only a GenericApplication supplies a name and version; any other or null application
        // leaves both null.
        if (application != null && application instanceof GenericApplication) {
            GenericApplication genappli = (GenericApplication) application;
            
            appname = genappli.getApplicationName();
            appversionname = genappli.getApplicationVersionName();
        }
        
        // The string is built only on the first call, so a later change to the application's name
        // or version does not show up in it.
        if (useragent == null) {
        	useragent = constructUserAgent(appname, appversionname);
        }
        
        return useragent;
    }
    
    public Application getApplication(){
    	return application;
    }
  
}
