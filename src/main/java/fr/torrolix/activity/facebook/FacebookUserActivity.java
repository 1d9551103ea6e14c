/*
 * Contract for screens that receive the signed-in user's loaded profile and can refresh.
 */
package fr.torrolix.activity.facebook;

import fr.torrolix.activity.RefreshableActivity;
import fr.torrolix.io.facebook.User;

public interface FacebookUserActivity extends RefreshableActivity {

	public void setUserAccount(User u);
	
}
