/*
 * Lets a view-event listener get a Context and report a click back.
 */
package net.mitanex.adit;

import android.content.Context;

interface AditViewEventListenerCallBack {

	Context getContext();
	void clickPerformed();

}
