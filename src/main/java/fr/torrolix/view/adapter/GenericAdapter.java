package fr.torrolix.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter whose item views are built by the subclass from each element, for lists, galleries and
 * carousels.
 */
public abstract class GenericAdapter<E> extends ArrayAdapter<E> {

    public GenericAdapter(Context context, List<E> objects) {
        // 0: no text view resource, since the subclass builds every item view itself.
        this(context, 0, objects);
    }

    public GenericAdapter(Context context, int textViewResourceId, List<E> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call builds a new view from the element.
        return createItemview(getContext(), getItem(position));
    }

    /**
     * Builds the view that shows this element.
     */
    protected abstract View createItemview(Context context, E item);
}
