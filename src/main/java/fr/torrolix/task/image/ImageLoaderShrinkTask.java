/*
 * Shows a downloaded image scaled to fit a width and height, which callers give directly or which
 * default to the screen size of the view's context. setImage uses the bounded
 * PictureUtils.setImage only when both dimensions are positive, and otherwise the unbounded one.
 */
package fr.torrolix.task.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fr.torrolix.utils.DisplayUtils;
import fr.torrolix.utils.PictureUtils;

public class ImageLoaderShrinkTask extends ImageLoaderTask 
{
	protected int width,height;
	/**
	 * Passed to the bounded PictureUtils.setImage; it stays false unless a constructor sets it,
	 * and the filename constructors always leave it false.
	 */
	protected boolean optimized=false;
	
	public ImageLoaderShrinkTask(ImageView view, String url)
	{
		this(view, url, false);
	}
	
	public ImageLoaderShrinkTask(ImageView view, String url, String filename)
	{
		this(view, url, filename, true);
	}
	
	public ImageLoaderShrinkTask(ImageView view, String url, String filename, boolean storecache)
	{
		super(view, url, filename, storecache);
		setDefaultDimensions();
	}
	
	public ImageLoaderShrinkTask(ImageView view, String url, boolean optimized)
	{
		super(view, url);
		this.optimized=optimized;
		setDefaultDimensions();
	}
	
	public ImageLoaderShrinkTask(ImageView view, String url, int width, int height)
	{
		this(view, url, width, height, false);
	}
	
	public ImageLoaderShrinkTask(ImageView view, String url, int width, int height, boolean optimized)
	{
		super(view, url);
		this.width=width;
		this.height=height;
		this.optimized=optimized;
	}
	
	/**
	 * Runs from constructors after the superclass has stored the view reference. If the view or
	 * its context is gone, width and height stay 0 and setImage falls back to the unbounded path.
	 */
	protected void setDefaultDimensions()
	{
		if (view!=null && view.get()!=null && view.get().getContext()!=null)
		{
			Context context=view.get().getContext();			    
			width=DisplayUtils.getScreenWidth(context);
			height=DisplayUtils.getScreenHeight(context);
		}
	}
	
	protected boolean setImage(ImageView imageview) 
	{
		boolean ok=false;
		// Example: 480 by 0 goes to the unbounded overload, since both must be positive.
		if (width>0 && height>0)
			ok=PictureUtils.setImage(imageview, downloadedfile, width, height, optimized);
		else	
			ok=PictureUtils.setImage(imageview, downloadedfile);
		if (ok)
			imageview.setVisibility(View.VISIBLE);
		return ok;
	}

}
