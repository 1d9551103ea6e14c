/*
 * Shows a downloaded image through the shrink loader in optimized mode at screen size, then
 * centers it on a transparent background; on failure the downloaded file is deleted.
 */
package fr.torrolix.task.image;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class DiaporamaImageTask extends ImageLoaderShrinkTask {

	public DiaporamaImageTask(ImageView view, String url) {
		super(view, url, true);
	}

	@Override
	protected boolean setImage(ImageView imageview) 
	{
		boolean ok=super.setImage(imageview);
		if (ok)
		{
			imageview.setScaleType(ScaleType.FIT_CENTER);
		    imageview.setBackgroundColor(Color.TRANSPARENT);
		}   
		else
		{
			// drop a downloaded file that could not be displayed
			if (downloadedfile!=null && downloadedfile.exists())
				downloadedfile.delete();
		}
		return ok;
	}

}
