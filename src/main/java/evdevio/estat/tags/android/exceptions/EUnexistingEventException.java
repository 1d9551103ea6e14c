/*
 * Checked exception, since it extends Exception, so callers must catch or declare it; it has no
 * message.
 */
package evdevio.estat.tags.android.exceptions;

public class
EUnexistingEventException
extends Exception {

	private static final long serialVersionUID = 8056243401573956772L;

	public EUnexistingEventException() {
		super();
	}

} // EUnexistingEventException
