/*
 * Downloads the first URL on a background thread and decodes it with BitmapFactory; back on the UI
 * thread, it calls binaryDataReceived with the bitmap, or binaryDataReceptionFailed when the
 * result is null.
 */
package net.mitanex.adit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image in the background and hands the decoded Bitmap, or the failure, to its callback.
 */
class RequestURLBinaryData extends AsyncTask<String, Void, Bitmap> {

	RequestURLBinaryDataCallBack callBack;

	public RequestURLBinaryData(RequestURLBinaryDataCallBack callBack) {
		this.callBack = callBack;
	}

	protected Bitmap doInBackground(String... url) {
		Bitmap bitmap = null;
		AditLogger.printLog("Request binary data URL: " + url[0]);

		try {
			InputStream dataStream = new URL(url[0]).openStream();
			try {
				// Data that can't be decoded gives null here, which also ends as a reported
				// failure.
				bitmap = BitmapFactory.decodeStream(dataStream);
			} finally {
				dataStream.close();
			}
		} catch (Exception e) {
			// Any exception is only logged; the bitmap stays null, so onPostExecute reports a
			// failure.
			AditLogger.printLog("Error - " + e.toString());
		}

		return bitmap;
	}

	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result == null) {
			callBack.binaryDataReceptionFailed();
		} else {
			callBack.binaryDataReceived(result);
		}
	}
}
