/*
 * Contract for screens that receive the loaded page account and can refresh.
 */
package fr.torrolix.activity.facebook;

import fr.torrolix.activity.RefreshableActivity;
import fr.torrolix.io.facebook.Account;

public interface FacebookHomeActivity extends RefreshableActivity {

	public void setFacebookAccount(Account fa);
	    
}
