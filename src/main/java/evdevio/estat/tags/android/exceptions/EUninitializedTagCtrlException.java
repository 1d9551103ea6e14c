/*
 * Unchecked exception created with no message or cause; it extends RuntimeException, so no throws
 * clause is needed.
 */
package evdevio.estat.tags.android.exceptions;

public class
EUninitializedTagCtrlException
extends RuntimeException {

	private static final long serialVersionUID = -4500614046043496951L;

	public EUninitializedTagCtrlException() {
		super();
	}

} // EUninitializedTagCtrlException
