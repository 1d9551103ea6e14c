/*
 * Shows a downloaded image cut to a target width and height by PictureUtils.cutBitmap, then makes
 * the view visible.
 */
package fr.torrolix.task.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import fr.torrolix.utils.PictureUtils;

public class ImageLoaderCutTask extends ImageLoaderTask 
{
	protected int width,height;
	
	public ImageLoaderCutTask(ImageView view, String url, int width, int height)
	{
		super(view, url);
		this.width=width;
		this.height=height;
	}
	
	protected boolean setImage(ImageView imageview)
	{
		boolean result=false;
		// One positive dimension is enough; with both at zero or below nothing is decoded and
		// false is returned, leaving the view as it was.
		if (width>0 || height>0)
		{
		    Bitmap bitmap = PictureUtils.cutBitmap(downloadedfile, width, height);
		    if (bitmap!=null)
		    {
		    	imageview.clearAnimation();
		    	imageview.setImageBitmap(bitmap);
		    	imageview.requestLayout();
		    	imageview.setVisibility(View.VISIBLE);
		    	result= true;
		    }	
		}    
		return result;
	}
}
