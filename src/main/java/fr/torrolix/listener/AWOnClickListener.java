/*
 * Starts the activity for a GenericItem on three kinds of click. A list row click uses the AWItem
 * at the tapped position, while view and dialog clicks use the context and item given to the
 * constructor.
 */
package fr.torrolix.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import fr.torrolix.view.object.AWItem;
import fr.torrolix.view.object.GenericItem;

/**
 * this is the default onclick for Torrolix GenericItem item click (like AWItem)
 *
 */
public class AWOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
	protected GenericItem awitem;
	protected Context context;
	
	/**
	 * Leaves context and item null, so only onItemClick does anything.
	 */
	public AWOnClickListener() {
		super();
	}

	public AWOnClickListener(Context context, AWItem awitem) {
		this.context = context;
		this.awitem = awitem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// Rows whose adapter item is null or not an AWItem are ignored; the clicked view's own
		// context starts the activity.
		if(parent != null && view != null && parent.getAdapter() != null && parent.getAdapter().getItem(position) != null && parent.getAdapter().getItem(position) instanceof AWItem) {
			AWItem item = (AWItem) parent.getAdapter().getItem(position);
			
			startActivity(view.getContext(), item);
		}
	}

	@Override
	public void onClick(View v) {
		if(context != null && awitem != null && v != null){
			startActivity(context, awitem);
		}
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(context != null && awitem != null && dialog != null){
			startActivity(context, awitem);
		}
	}
	
	/**
	 * The item builds its intent from the context; subclasses can override this hook.
	 */
	protected void startActivity(Context context, GenericItem item){
		context.startActivity(item.getIntent(context));
	}
}
