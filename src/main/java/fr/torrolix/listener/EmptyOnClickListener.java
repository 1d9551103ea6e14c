package fr.torrolix.listener;

import android.content.DialogInterface;
import android.view.View;

/**
 * In case you don't want any onlick action to be done
 *
 */
public class EmptyOnClickListener  implements View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Clicks are consumed silently, for views and dialogs alike.
	 */
	@Override
	public void onClick(View v) {
		//do nothing
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//do nothing
	}

}
