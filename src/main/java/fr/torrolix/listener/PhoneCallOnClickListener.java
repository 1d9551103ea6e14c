/*
 * Opens the phone dialer on a given number when a view is clicked.
 */
package fr.torrolix.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class PhoneCallOnClickListener implements View.OnClickListener {
	
	protected String phonenumber;
	private Context context;
	
	/**
	 * Constructeur
	 * 
	 * @param context
	 * @param phonenumber
	 */
	public PhoneCallOnClickListener(Context context, String phonenumber){
		this.context = context;
		this.phonenumber = phonenumber;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// A missing context or a null or empty number makes the click do nothing, so no bare
		// "tel:" URI is built.
		if(context!=null && phonenumber!=null && phonenumber.length()>0){
			Uri uri = Uri.parse("tel:" + phonenumber);
			// ACTION_DIAL only fills in the dialer; for "0123" the URI is "tel:0123" and the user
			// still has to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(intent);		
		}
	}
	
}
