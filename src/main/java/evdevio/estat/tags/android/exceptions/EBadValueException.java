/*
 * Unchecked exception whose message is exactly the name passed to the constructor, with no added
 * text.
 */
package evdevio.estat.tags.android.exceptions;

public class
EBadValueException
extends RuntimeException {

	private static final long serialVersionUID = 4426386532085511633L;

	public EBadValueException(String aObjName) {
		super(aObjName);
	}

} // EBadValueException
