/*
 * Lets an object hand out the Android Context it works with.
 */
package fr.torrolix.activity;

import android.content.Context;

public interface ContextableObject {
	
	public Context getContext();

}
