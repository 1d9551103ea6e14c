/*
 * Unchecked exception built with neither a message nor a cause, so callers need not declare it.
 */
package evdevio.estat.tags.android.exceptions;

public class
ESameSerialException
extends RuntimeException {

	private static final long serialVersionUID = 7417058366516477189L;

	public ESameSerialException() {
		super();
	}

} // ESameSerialException
