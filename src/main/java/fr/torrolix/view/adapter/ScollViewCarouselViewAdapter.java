/*
 * Carousel adapter whose items scroll vertically: the view from createInternalItemView is wrapped
 * in a LinearLayout, which becomes the single child of a new ScrollView returned as the item.
 * Subclasses supply only the inner view and may override either factory method to change the
 * wrappers.
 */
package fr.torrolix.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fr.torrolix.view.GenericCarouselView;

import java.util.List;

public abstract class ScollViewCarouselViewAdapter<E> extends CarouselViewAdapter<E> {


    public ScollViewCarouselViewAdapter(Context context, List<E> objects, GenericCarouselView carousel) {
        super(context, objects, carousel);
    }

    @Override
    protected View createItemview(Context c, E item){
        ViewGroup linear = createViewGroup();
        linear.addView(createInternalItemView(c, item));
        ScrollView scrollview = createScrollView();
        scrollview.addView(linear);
        return scrollview;
    }


    protected ScrollView createScrollView(){
        ScrollView view = new ScrollView(getContext());
        view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
        // With fill viewport on, content shorter than the scroll view is stretched to its full
        // height.
        view.setFillViewport(true);
        return view;
    }


    protected ViewGroup createViewGroup(){
        LinearLayout linear = new LinearLayout(getContext());
        // FrameLayout params because this group's parent is a ScrollView, which extends
        // FrameLayout.
        linear.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return linear;
    }


    protected abstract View createInternalItemView(Context c, E item);
}
