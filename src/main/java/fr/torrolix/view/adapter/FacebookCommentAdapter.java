/*
 * Adapter that renders each Facebook Comment as a new FacebookCommentItemView, giving subclasses a
 * hook to adjust every view before its comment is set.
 */
package fr.torrolix.view.adapter;

import android.content.Context;
import android.view.View;

import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.io.facebook.Comment;
import fr.torrolix.view.facebook.FacebookCommentItemView;

import java.util.List;

public class FacebookCommentAdapter extends GenericAdapter<Comment> {
    /**
     * Holds the same object the base adapter receives, kept here with its activity type.
     */
    protected FacebookGenericActivity context;

    public FacebookCommentAdapter(FacebookGenericActivity context, List<Comment> coms) {
        this(context, 0, coms);
    }

    public FacebookCommentAdapter(FacebookGenericActivity context, int textViewResourceId, List<Comment> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    protected View createItemview(Context context, Comment comment){
        FacebookCommentItemView item = new FacebookCommentItemView(context);
        // Runs before setComment, so any configuration is in place before the comment's data is
        // bound.
        configureItemView(item);
        item.setComment(comment);
        return item;
    }

    protected void configureItemView(FacebookCommentItemView item) {}

}
