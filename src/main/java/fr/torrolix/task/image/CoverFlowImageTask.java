package fr.torrolix.task.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import fr.torrolix.utils.PictureUtils;
import fr.torrolix.view.adapter.CoverFlowsAdapter;

/**
 * Shows the image shrunk to the view size with the adapter's reflection effect.
 */
public class CoverFlowImageTask extends ImageLoaderTask 
{

	private CoverFlowsAdapter<?> adapter;
	
	public CoverFlowImageTask(CoverFlowsAdapter<?> adapter, ImageView view, String url) 
	{
		super(view, url);
		this.adapter=adapter;
	}

	protected boolean setImage(ImageView imageview)
	{
		if (imageview!=null)
		{
		   // Shrunk to the size the adapter gave the view, which it has even before it is laid out
		   Bitmap bitmap = PictureUtils.shrinkBitmap(downloadedfile, imageview.getLayoutParams().width, imageview.getLayoutParams().height);
		   if (bitmap!=null)
		   {
			  imageview.clearAnimation();
			  // The reflected image is a separate bitmap, so the shrunk source can be recycled
			  // right after.
			  imageview.setImageBitmap(adapter.createReflectedImages(bitmap));
			  bitmap.recycle();
			  imageview.requestLayout();
			  return true;
		   }	
		}	
		return false;
	}
}
