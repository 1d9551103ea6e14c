package evdevio.estat.tags.android.exceptions;

import evdevio.estat.tags.android.common.ETag;

public class EChecker {

	// Check if a string is null or empty.
	public static void checkNullOrEmpty(String aStr, String aVarName)
			throws ENullOrEmptyException {
		// An empty string fails the check just like null; a string of only spaces passes.
		if (aStr == null || aStr.equals("")) {
			throw new ENullOrEmptyException(aVarName);
		}
	}

	// Check if an object is null.
	public static void checkNull(Object aObj, String aVarName)
			throws ENullException {
		// Only null fails; empty strings and collections pass this check.
		if (aObj == null) {
			throw new ENullException(aVarName);
		}
	}

	// Check tag type.
	public static void checkTagType(ETag aTag, int aTagType)
			throws EInvalidTagTypeException {
		// Compares the tag's own reported type with the expected one; a null tag throws
		// NullPointerException here, not this exception.
		if (aTag.getTagType() != aTagType) {
			throw new EInvalidTagTypeException();
		}
	}

} // EChecker
