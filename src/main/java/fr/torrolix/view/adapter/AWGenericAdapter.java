/*
 * Adapter for items that build their own views: the createItemview hook returns each GenericItem's
 * own getView result for the given context, so the item type decides its layout.
 */
package fr.torrolix.view.adapter;

import android.content.Context;
import android.view.View;

import fr.torrolix.view.object.GenericItem;

import java.util.List;

public class AWGenericAdapter<E extends GenericItem> extends GenericAdapter<E> {


    public AWGenericAdapter(Context context, List<E> objects) {
        super(context, objects);
    }

    public AWGenericAdapter(Context context, int textViewResourceId, List<E> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    protected View createItemview(Context context, E item){
        return item.getView(context);
    }
}
