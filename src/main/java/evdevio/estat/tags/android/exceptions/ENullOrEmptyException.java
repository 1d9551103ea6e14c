/*
 * Unchecked exception thrown by EChecker.checkNullOrEmpty when a string is null or equals ""; the
 * message is the name followed by " is null or empty."
 */
package evdevio.estat.tags.android.exceptions;

public class
ENullOrEmptyException
extends RuntimeException {

	private static final long serialVersionUID = 2997039871241921924L;

	public ENullOrEmptyException(String aStrName) {
		super(aStrName + " is null or empty.");
	}

} // ENullOrEmptyException
