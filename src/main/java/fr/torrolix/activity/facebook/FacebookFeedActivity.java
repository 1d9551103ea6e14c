/*
 * Contract for screens showing a feed: they can reload it and accept newly loaded feed data.
 */
package fr.torrolix.activity.facebook;

import fr.torrolix.activity.RefreshableActivity;
import fr.torrolix.io.facebook.FeedDatas;

public interface FacebookFeedActivity extends RefreshableActivity {

	public void refreshFeed();
	
	public void setFeedDatas(FeedDatas feeddatas);
	
}
