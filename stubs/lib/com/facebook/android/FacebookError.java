/*
 * Stand-in for the Facebook Android SDK's error from the Facebook service (see Facebook.java).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
