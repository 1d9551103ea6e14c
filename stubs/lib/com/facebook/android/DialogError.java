/*
 * Stand-in for the Facebook Android SDK's error of the login dialog (see Facebook.java).
 */
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message, int errorCode, String failingUrl) {
		// The SDK keeps the code and the URL apart; here they join the message.
		super(message + " (" + errorCode + ") " + failingUrl);
	}
}
