/*
 * Receives the outcome of RequestURLBinaryData: a decoded bitmap, or a failure with no detail.
 */
package net.mitanex.adit;

import android.graphics.Bitmap;

interface RequestURLBinaryDataCallBack {

	void binaryDataReceived(Bitmap bitmap);
	void binaryDataReceptionFailed();

}
