/*
 * Unchecked exception with no message or cause; it extends RuntimeException, so callers need not
 * declare it.
 */
package evdevio.estat.tags.android.exceptions;

public class
EUnexistingTagIDException
extends RuntimeException {

	private static final long serialVersionUID = 4997911343881006186L;

	public EUnexistingTagIDException() {
		super();
	}

} // EUnexistingTagIDException
