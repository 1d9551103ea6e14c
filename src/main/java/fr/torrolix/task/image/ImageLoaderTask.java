/*
 * Downloads an image to a file through FileDownloadTask and, after the download, shows it in an
 * ImageView held by a SoftReference. Subclasses change only setImage to scale, cut or resize the
 * file. Without an explicit filename, the cache name comes from FileUtils.createFileNameFromURL,
 * and storecache defaults to true.
 */
package fr.torrolix.task.image;

import android.view.View;
import android.widget.ImageView;

import fr.torrolix.io.FileUtils;
import fr.torrolix.task.FileDownloadTask;
import fr.torrolix.utils.PictureUtils;

import java.lang.ref.SoftReference;

public class ImageLoaderTask extends FileDownloadTask
{
	protected SoftReference<ImageView> view;
	
    public ImageLoaderTask(ImageView view, String url)
    {
    	// view must be non-null, since its context is read before the reference is stored.
    	super(view.getContext(), url, FileUtils.createFileNameFromURL(url), true);
    	this.view= new SoftReference<ImageView>(view);
    }
    
    public ImageLoaderTask(ImageView view, String url, boolean storecache)
    {
    	super(view.getContext(), url, FileUtils.createFileNameFromURL(url), storecache);
    	this.view= new SoftReference<ImageView>(view);
    }
    
    public ImageLoaderTask(ImageView view, String url, String filename)
    {
    	super(view.getContext(), url, filename, true);
    	this.view= new SoftReference<ImageView>(view);
    }
    
    public ImageLoaderTask(ImageView view, String url, String filename, boolean storecache)
    {
    	super(view.getContext(), url, filename, storecache);
    	this.view= new SoftReference<ImageView>(view);
    }
    
    @Override
	public void onPostExecute() 
	{
		// setImage runs only when the view still exists and the download produced a regular file;
		// its boolean result is not used here.
		if (view!=null && view.get()!=null && downloadedfile!=null && downloadedfile.isFile())
			setImage(view.get());
	}
    
    protected boolean setImage(ImageView imageview)
	{
		boolean ok=false;
		ok=PictureUtils.setImage(imageview, downloadedfile);
		if (ok)
			imageview.setVisibility(View.VISIBLE);
		return ok;
	}

}
