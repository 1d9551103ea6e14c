/*
 * Contract for items that give a view and an Intent for a context.
 */
package fr.torrolix.view.object;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Interface représentant un objet GENERIC
 */
public interface GenericItem {
	public Intent getIntent(Context c);
	public View getView(Context c);
}
