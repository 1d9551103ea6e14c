/*
 * Fetches one URL on a background thread and hands the response stream, or null after any error,
 * to the callback on the main thread.
 */
package net.mitanex.adit;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class RequestHTTPURL extends AsyncTask<String, Void, InputStream> {

	RequestHTTPURLCallBack callBack;

	public RequestHTTPURL(RequestHTTPURLCallBack callBack) {
		this.callBack = callBack;
	}

	protected InputStream doInBackground(String... url) {
		InputStream dataStream = null;
		AditLogger.printLog("Request HTTP URL: " + url[0]);

		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url[0])
					.openConnection();
			// For ordinary content types, getContent returns the body as an InputStream. Any
			// exception leaves the stream null.
			dataStream = (InputStream) connection.getContent();
		} catch (MalformedURLException e) {
			AditLogger.printLog("Error - " + e.toString());
		} catch (IOException e) {
			AditLogger.printLog("Error - " + e.toString());
		} catch (Exception e) {
			AditLogger.printLog("Error - Unable to connect to Ad Server");
		}

		return dataStream;
	}

	protected void onPostExecute(InputStream result) {
		super.onPostExecute(result);
		// Failures arrive here as null, and dataReceptionFailed is not called by this class.
		callBack.dataReceived(result);
	}
}
