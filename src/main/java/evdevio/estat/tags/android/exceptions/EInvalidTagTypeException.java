/*
 * Unchecked exception that EChecker.checkTagType throws when a tag's getTagType differs from the
 * expected type; it carries no message.
 */
package evdevio.estat.tags.android.exceptions;

public class
EInvalidTagTypeException
extends RuntimeException {

	private static final long serialVersionUID = -3522803495682219138L;

	public EInvalidTagTypeException() {
		super();
	}

} // EInvalidTagTypeException
