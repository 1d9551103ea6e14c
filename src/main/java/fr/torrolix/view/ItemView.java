package fr.torrolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.torrolix.R;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.image.ImageLoaderShrinkTask;

/**
 * Row view whose optional fields start hidden in the layout and become visible only when given a
 * value.
 */
public class ItemView extends LinearLayout {	
	protected int backgroundresid=0;
	protected ImageView picto;
	protected ImageView preview;
	protected TextView title;
	protected TextView subtitle;
	protected TextView date;
	protected TextView teaser;
	protected TextView description;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes.
	 */
	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		initWidgets();
		// 0 means no background; subclasses return a drawable id to replace it.
		backgroundresid = initBackground();
		setBackgroundResource(backgroundresid);
		configure();
	}

	/**
	 * Default constructor.
	 * 
	 * @param context
	 *            The contet.
	 */
	public ItemView(Context context) {
		this(context, null);
	}

	/**
	 * initialiser le fond de la vue par défaut button ou transparent.
	 */
	protected int initBackground() {
		return 0;
	}

	/**
	 * Configure the layout.
	 */
	protected void configure() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Inflates the view defined in R.layout.item_default.
	 */
	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_default, this);
	}

	/**
	 * Initializes the inner widgets.
	 */
	protected void initWidgets() {
		preview = (ImageView) findViewById(R.id.item_image_preview);
		picto = (ImageView) findViewById(R.id.item_image_picto);
		title = (TextView) findViewById(R.id.item_text_title);
		subtitle = (TextView) findViewById(R.id.item_text_subtitle);
		date = (TextView) findViewById(R.id.item_text_date);
		teaser = (TextView) findViewById(R.id.item_text_teaser);
		description = (TextView) findViewById(R.id.item_text_description);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		title.setEnabled(enabled);
		subtitle.setEnabled(enabled);
		picto.setEnabled(enabled);
		preview.setEnabled(enabled);
	}

	public ImageView getPreviewImageView() {
		return preview;
	}

	/**
	 * Loads the preview image from an URL, if not empty.
	 * 
	 * @param url
	 *            The image URL
	 */
	public void setPreviewURL(String url) {
		// Values of length one or less are ignored, and the preview stays as it was.
		if ((url != null) && (url.length() > 1)) {
			// The image loads on a background task; the view is made visible at once, before the
			// image arrives.
			new GenericCancelAsyncTask(getContext(), true).execute(new ImageLoaderShrinkTask(preview, url));
			preview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the preview image from an URL, if not empty.
	 * 
	 * @param urlwithdir
	 *            The image URL
	 * @param dir
	 *            The file name passed to the loader
	 */
	protected void setPreviewURL(String urlwithdir, String dir) {
		// A null dir also skips the load.
		if ((urlwithdir != null) && (urlwithdir.length() > 1) && (dir != null)) {
			new GenericCancelAsyncTask(getContext(), true).execute(new ImageLoaderShrinkTask(preview, urlwithdir, dir));
			preview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the preview image from a resource.
	 * 
	 * @param previewresid
	 *            The drawable resource identifier.
	 */
	public void setPreviewSrc(int previewresid) {
		preview.setImageResource(previewresid);
		preview.setVisibility(View.VISIBLE);
	}

	public TextView getTitleTextView() {
		return title;
	}

	/**
	 * Set the title, only if not empty.
	 * 
	 * @param title
	 *            le titre
	 */
	public void setTitle(String title) {
		// Blank text leaves the field unchanged and hidden, so a reused row can keep old text from
		// earlier.
		if ((title != null) && (title.trim().length() > 0)) {
			this.title.setText(title);
			this.title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the title.
	 * 
	 * @param titlesresid
	 *            The texte resource identifier.
	 */
	public void setTitle(int titlesresid) {
		this.title.setText(titlesresid);
		this.title.setVisibility(View.VISIBLE);
	}

	public TextView getDateTextView() {
		return date;
	}

	/**
	 * Set the date, only if not empty.
	 * 
	 * @param date
	 *            la datre
	 */
	public void setDate(String date) {
		if ((date != null) && (date.trim().length() > 0)) {
			this.date.setText(date);
			this.date.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the date.
	 * 
	 * @param dateresid
	 *            The texte resource identifier.
	 */
	public void setDate(int dateresid) {
		this.date.setText(dateresid);
		this.date.setVisibility(View.VISIBLE);
	}

	public TextView getTeaserTextView() {
		return teaser;
	}

	/**
	 * Set the teaser, only if not empty.
	 * 
	 * @param teaser
	 *            le teaser
	 */
	public void setTeaser(String teaser) {
		if ((teaser != null) && (teaser.trim().length() > 0)) {
			this.teaser.setText(teaser);
			this.teaser.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the teaser.
	 * 
	 * @param teasersresid
	 *            The texte resource identifier.
	 */
	public void setTeaser(int teasersresid) {
		this.teaser.setText(teasersresid);
		this.teaser.setVisibility(View.VISIBLE);
	}

	public TextView getSubTitleTextView() {
		return subtitle;
	}

	/**
	 * Set the subtitle, only if not empty.
	 * 
	 * @param subtitle
	 *            le subtitle
	 */
	public void setSubTitle(String subtitle) {

		if ((subtitle != null) && (subtitle.trim().length() > 0)) {
			this.subtitle.setText(subtitle);
			this.subtitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the subtitle.
	 * 
	 * @param subtitlesresid
	 *            The subtexte resource identifier.
	 */
	public void setSubTitle(int subtitlesresid) {
		this.subtitle.setText(subtitlesresid);
		this.subtitle.setVisibility(View.VISIBLE);
	}

	public TextView getDescriptionTextView() {
		return description;
	}

	/**
	 * Set the description, only if not empty.
	 * 
	 * @param description
	 *            la description
	 */
	public void setDescription(String description) {
		if ((description != null) && (description.trim().length() > 0)) {
			this.description.setText(description);
			this.description.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set the description.
	 * 
	 * @param descriptionresid
	 *            The texte resource identifier.
	 */
	public void setDescription(int descriptionresid) {
		this.description.setText(descriptionresid);
		this.description.setVisibility(View.VISIBLE);
	}

	public ImageView getPictoImageView() {
		return picto;
	}

	/**
	 * Sets the picto image from a resource.
	 * 
	 * @param pictoresid
	 *            The drawable resource identifier.
	 */
	public void setPictoSrc(int pictoresid) {
		picto.setImageResource(pictoresid);
		picto.setVisibility(View.VISIBLE);
	}
}
