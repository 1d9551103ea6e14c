/*
 * Builds one Apache HttpClient on the first call and returns that same instance on every later
 * call, with the connect timeout and the socket-read timeout both set from TIMEOUT.
 */
package com.at;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client shared by the hits, with connection and read timeouts.
 */
public class ATHttpManager {

	private static final int TIMEOUT = 10000;
	private static HttpClient client;

	/**
	 * Synchronized so that two first calls at once can't each build a client.
	 */
	public static synchronized HttpClient getHttpManager() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			client = new DefaultHttpClient(params);
		}
		return client;
	}
}
