/*
 * Unchecked exception thrown by EChecker.checkNull; for the name "aTag", its message reads "aTag
 * is null."
 */
package evdevio.estat.tags.android.exceptions;

public class
ENullException
extends RuntimeException {

	private static final long serialVersionUID = -2461891722912930080L;

	public ENullException(String aObjName) {
		super(aObjName + " is null.");
	}

} // ENullException
