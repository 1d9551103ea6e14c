/*
 * Downloads a URL in the background phase of an IOTask and keeps the resulting file for the later
 * phase. It works in one of two modes set by the constructor: write to a given destination file,
 * or store under a file name, either in the cache or not. The class is abstract and leaves
 * onPostExecute to subclasses, which read the outcome through getDownloadedFile and getMimeType.
 */
package fr.torrolix.task;

import android.content.Context;

import fr.torrolix.io.HttpUtils;

import java.io.File;
import java.lang.ref.SoftReference;

public abstract class FileDownloadTask implements IOCancelTask {

	/**
	 * Held softly, so this task does not keep the context alive; it is only checked before
	 * downloading and returned by getContext.
	 */
	private SoftReference<Context> context;
	protected File destfile;
	protected String url;
	protected String filename;
	protected File downloadedfile;
	protected String mimetype;
	protected boolean storecache = false;
	
	public FileDownloadTask(Context context, String url, File destfile){
		this.context = new SoftReference<Context>(context);
		this.url = url;
		this.destfile = destfile;
	}
	
	public FileDownloadTask(Context context, String url, String filename, boolean storecache){
		this.context = new SoftReference<Context>(context);
		this.url = url;
		this.filename = filename;
		this.storecache = storecache;
	}
	
	public FileDownloadTask(Context context, String url, String filename){
		this(context, url, filename, false);
	}
	
	@Override
	public void doInBackground() {
		// If the context has been collected or the url is null, nothing is downloaded and
		// downloadedfile stays null.
		if(context!=null && context.get()!=null && url!=null){
			// The destination-file mode wins when destfile is set. Only this branch records a MIME
			// type, and it replaces filename with the destination file's name.
			if(destfile != null){
				this.downloadedfile = destfile;
				this.mimetype = HttpUtils.storeFile(url, destfile);	
				//On affecte le nom de fichier
				this.filename = this.downloadedfile.getName();				
			}			
			else{
				// In file-name mode, HttpUtils returns the stored file and mimetype stays null.
				if(storecache){
					this.downloadedfile = HttpUtils.storeFileInCache(url, filename);
				}
				else{
					this.downloadedfile = HttpUtils.storeFile(url, filename);
				}
			}
		}
	}
	
	@Override
	public void onCancel() {
		//Vide
	}

	public File getDownloadedFile() {
		return downloadedfile;
	}

	public void setDownloadedFile(File downloadedfile) {
		this.downloadedfile = downloadedfile;
	}
	
	public Context getContext(){
		return this.context!=null ? this.context.get() : null;
	}
	
	/**
	 * @return the mimetype
	 */
	public String getMimeType(){
		return mimetype;
	}
	
	/**
	 * @param mimetype the mimetype to set
	 */
	public void setMimeType(String mimetype){
		this.mimetype = mimetype;
	}
	
}
