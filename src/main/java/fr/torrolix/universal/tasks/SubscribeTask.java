/*
 * Registers or unregisters a push registration ID with the server, then records the result in the
 * application. doInBackground calls either the subscription or the unsubscription URL.
 * onPostExecute stores the ID on an "OK" reply when subscribing, or clears it when unsubscribing.
 * It then refreshes the home options menu.
 */
package fr.torrolix.universal.tasks;

import android.content.Context;
import android.widget.Toast;

import fr.torrolix.task.IOCancelTask;
import fr.torrolix.universal.R;
import fr.torrolix.universal.UniversalApplication;
import fr.torrolix.universal.utils.StaticURL;

import java.lang.ref.SoftReference;

/**
 * Thread for http push subscription / unsubscription
 * with a registration ID.
 *
 */
public class SubscribeTask implements IOCancelTask {

	protected SoftReference<Context> context;
	protected String registrationid;
	private boolean subscription = true;
	private String status;

	public SubscribeTask(Context context, String registrationid, boolean subscribe) {
		this.context = new SoftReference<Context>(context);
		this.registrationid = registrationid;
		this.subscription = subscribe;
	}
	
	public SubscribeTask(Context context, String registrationid) {
		this(context, registrationid, true);
	}

	@Override
	public void doInBackground() {
		String uid = UniversalApplication.getBouyguesUserID();
		
		// Without a live context, a user ID or a registration ID no request is sent, and status
		// stays null.
		if(context == null || context.get() == null || uid == null || registrationid == null)
			return;
		
		String url = StaticURL.getSubscriptionURL(registrationid);
		if(!subscription)
			url = StaticURL.getUnSubscriptionURL(registrationid);
			
			
		this.status = UniversalApplication.getHttpString(url);
	}


	@Override
	public void onPostExecute() {

		if(context == null || context.get() == null)
			return;
		
		// Any reply other than exactly "OK" leaves the stored ID unchanged; the missing-user toast
		// appears only when no user ID is known while Wi-Fi is on.
		if(this.status != null && this.status.equals("OK")) {
			if(subscription)
				UniversalApplication.setPushRegistrationID(registrationid);
			else
				UniversalApplication.setPushRegistrationID(null);
		}
		else if(UniversalApplication.getBouyguesUserID() == null && UniversalApplication.getwifiManager().isWifiEnabled()) {
			Toast toast = Toast.makeText(context.get(), R.string.message_toast_nouid, Toast.LENGTH_LONG);
			toast.show();
		}

		UniversalApplication.getUniversalApplicationInstance().getHomeActivity().refreshOptionsMenu();
	}
	
	@Override
	public void onCancel() {
		
	}

}
