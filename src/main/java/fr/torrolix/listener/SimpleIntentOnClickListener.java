package fr.torrolix.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Starts the intent that the subclass fills, on each click.
 */
public class SimpleIntentOnClickListener implements View.OnClickListener {
	protected Context context;
	protected Intent intent;

	public SimpleIntentOnClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// The subclass must set intent before the first click; every click starts the same intent.
		context.startActivity(intent);
	}
}
