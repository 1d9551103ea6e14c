/*
 * Base adapter that keeps a GenericCarouselView's page indicator in step with the item count,
 * refreshing it once at construction and again after every data change notification.
 */
package fr.torrolix.view.adapter;

import android.content.Context;

import fr.torrolix.view.GenericCarouselView;

import java.util.List;

public abstract class CarouselViewAdapter<E> extends GenericAdapter<E> {
    protected GenericCarouselView carousel;

    public CarouselViewAdapter(Context context, List<E> objects, GenericCarouselView carousel) {
        this(context, 0, objects,carousel);
    }

    public CarouselViewAdapter(Context context, int textViewResourceId, List<E> objects, GenericCarouselView carousel) {
        super(context, textViewResourceId, objects);
        this.carousel = carousel;
        // Both carousel and objects must be non-null here, or construction throws a
        // NullPointerException.
        this.carousel.refreshIndicator(objects.size());
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        carousel.refreshIndicator(getCount());
    }

    public GenericCarouselView getCarousel() {
        return carousel;
    }

    public void setCarousel(GenericCarouselView carousel) {
        // Swapping the carousel does not refresh its indicator; that waits for the next
        // notifyDataSetChanged.
        this.carousel = carousel;
    }
}
