/*
 * Adapter that renders each FeedDatas entry as a new FacebookItemView and lets subclasses adjust
 * every view before its feed is set.
 */
package fr.torrolix.view.adapter;

import android.content.Context;
import android.view.View;

import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.io.facebook.FeedDatas;
import fr.torrolix.view.facebook.FacebookItemView;

import java.util.List;

public class FacebookFeedsAdapter extends GenericAdapter<FeedDatas> {
    /**
     * Holds the same object the base adapter receives, kept here with its activity type.
     */
    protected FacebookGenericActivity context;

    public FacebookFeedsAdapter(FacebookGenericActivity context, List<FeedDatas> feeds) {
        this(context, 0, feeds);
    }

    public FacebookFeedsAdapter(FacebookGenericActivity context, int textViewResourceId, List<FeedDatas> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }


    @Override
    protected View createItemview(Context context, FeedDatas feed){
        FacebookItemView item = new FacebookItemView(context, null);
        configureItemView(item);
        item.setFeed(feed);
        return item;
    }

    /**
     * Empty by default; override to style each item, since it is called before setFeed binds the
     * feed.
     */
    protected void configureItemView(FacebookItemView item) {}

}
