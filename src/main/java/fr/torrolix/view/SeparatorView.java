package fr.torrolix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Separates lines.
 *
 */
public class SeparatorView extends LinearLayout {

    /**
     * Constructor.
     *
     * @param context The context
     */
    public SeparatorView(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context The context
     * @param attrs  The attributes
     */
    public SeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.configure();
    }

    /**
     * Configures the view.
     */
    protected void configure() {
        // One-pixel-high line across the full width of its parent.
        this.setLayoutParams(new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, 1));
    	this.setBackgroundColor(Color.BLACK);
    }
}
