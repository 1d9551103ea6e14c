/*
 * Follows the same flow as the cut loader but scales the downloaded file with
 * PictureUtils.resizeBitmap; the second constructor passes storecache through to the download
 * task.
 */
package fr.torrolix.task.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import fr.torrolix.utils.PictureUtils;

public class ImageLoaderResizeTask extends ImageLoaderTask
{
	protected int width,height;
	
	public ImageLoaderResizeTask(ImageView view, String url, int width, int height)
	{
		super(view, url);
		this.width=width;
		this.height=height;
	}
	
	public ImageLoaderResizeTask(ImageView view, String url, int width, int height, boolean storecache)
	{
		super(view, url, storecache);
		this.width=width;
		this.height=height;
	}
	
	protected boolean setImage(ImageView imageview)
	{
		boolean result=false;
		// One dimension may be zero, as in 200 by 0, but when both are zero or below the image is
		// not shown and false is returned.
		if (width>0 || height>0)
		{
		    Bitmap bitmap = PictureUtils.resizeBitmap(downloadedfile, width, height);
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
