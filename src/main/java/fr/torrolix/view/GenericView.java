package fr.torrolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base view whose constructor calls inflate, initWidgets, init and configure in that order.
 * Because these run during super construction, subclass field initializers have not run yet.
 */
public abstract class GenericView extends LinearLayout {


    /**
     * Generic constructor.
     *
     * @param context The context
     */
    protected GenericView(Context context) {
        this(context, null);
    }

    /**
     * Generic Constructor.
     *
     * @param context The context
     * @param attrs   The attributes
     */
    protected GenericView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
        initWidgets();
        init(attrs);
        configure();
    }

    /**
     * Inflates the inner view.
     */
    protected abstract void inflate();

    /**
     * Initializes inner widgets.
     */
    protected void initWidgets() {
    }

    /**
     * Configures the view.
     */
    protected void configure() {
    }

    /**
     * Initializes the view.
     *
     * @param attrs The attributes
     */
    protected void init(AttributeSet attrs) {
    }


}
