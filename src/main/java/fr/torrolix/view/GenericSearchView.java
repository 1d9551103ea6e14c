package fr.torrolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import fr.torrolix.R;
import fr.torrolix.activity.GenericActivity;

/**
 * Search view made of a text field and a results list.
 * 
 */
public class GenericSearchView extends LinearLayout {
	/**
	 * Activity
	 */
	protected GenericActivity activity;

	/**
	 * Widgets
	 */
	protected EditText edittext;
	protected ListView resultsview;


	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context
	 */
	public GenericSearchView(Context context) {
		this(context, null);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context
	 * @param attrs
	 *            The attributes
	 */
	public GenericSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		initWidgets();
		configure();
	}

	/**
	 * Inflates the view defined in R.layout.view_search.
	 */
	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as parent, so initWidgets can find the inner widgets with
		// findViewById.
		inflater.inflate(R.layout.view_search, this);
	}

	/**
	 * Initializes the inner widgets.
	 */
	protected void initWidgets() {
		edittext = (EditText) findViewById(R.id.view_edit_search);
		resultsview = (ListView) findViewById(R.id.view_list_results);
	}

	/**
	 * Configures the view.
	 */
	protected void configure() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}
}
