/*
 * Adapter whose items are a RelativeLayout holding an empty footer LinearLayout and a ScrollView
 * that wraps the subclass's view from createInternalItemView. Every call builds all three
 * containers anew.
 */
package fr.torrolix.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.List;

public abstract class ScrollViewGenericAdapter<E> extends GenericAdapter<E> {


    public ScrollViewGenericAdapter(Context context, List<E> objects) {
        super(context, objects);
    }

    @Override
    protected View createItemview(Context c, E item){
        RelativeLayout mainlayout = new RelativeLayout(getContext());
        mainlayout.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
        LinearLayout footerlayout = new LinearLayout(getContext());
        footerlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerlayout.setGravity(12);
        ScrollView scrollview = createScrollView();
        // The inner view is the scroll view's only child.
        scrollview.addView(createInternalItemView(c, item));
        // Added before the scroll view, so the scroll view is drawn on top of the footer.
        mainlayout.addView(footerlayout);
        mainlayout.addView(scrollview);
        return mainlayout;
    }


    protected ScrollView createScrollView(){
        ScrollView view = new ScrollView(getContext());
        view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
        // With fill viewport on, content shorter than the scroll view is stretched to its full
        // height.
        view.setFillViewport(true);
        return view;
    }


    protected abstract View createInternalItemView(Context c, E item);
}
