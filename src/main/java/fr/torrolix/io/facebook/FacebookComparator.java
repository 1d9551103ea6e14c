/*
 * Reverses the natural order and sorts nulls last; the comment TreeSet uses it so the newest
 * comments come first.
 */
package fr.torrolix.io.facebook;

import java.util.Comparator;

/**
 * FacebookComparator
 */
public class FacebookComparator<T extends Comparable<T>> implements Comparator<T> {

	@Override
	public int compare(T object1, T object2) {

		if (object1 == null) {
			if (object2 == null) return 0;
			else return 1;
		}
		else if (object2 == null) {
			return -1;
		}

		return -object1.compareTo(object2);
	}

}
