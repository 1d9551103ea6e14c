/*
 * Receives the outcome of an ad server request made by RequestHTTPURL.
 */
package net.mitanex.adit;

import java.io.InputStream;

interface RequestHTTPURLCallBack {
	
	void dataReceived(InputStream inputStream);
	void dataReceptionFailed();

}
