package fr.torrolix.universal.download;

import android.widget.Toast;

import fr.torrolix.task.GenericAsyncTask;
import fr.torrolix.universal.R;
import fr.torrolix.universal.UniversalHome;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Single shared instance that keeps at most maxdownloads tasks listed at once.
 */
@Deprecated
public class DownloadManager {
	
	public static final DownloadManager DOWNLOADMANAGER = new DownloadManager();
	
	private static final int MAXDOWNLOAD = 3;
	private int maxdownloads = MAXDOWNLOAD;

	private List<AudioDownloadTask> tasks = new Vector<AudioDownloadTask>();
	
	
	private DownloadManager() {
		
	}
	
	/**
	 * Start the background file download.
	 * @param context : the context.
	 * @param url : url to download.
	 * @param destfile : destination file.
	 * @return true if download will be launched
	 */
	public boolean download(UniversalHome context, String url, String eid, File destfile) {
		return download(context, url, eid, destfile, false);
	}
	
	/**
	 * Start the background file download.
	 * @param context : the context.
	 * @param url : url to download.
	 * @param destfile : destination file.
	 * @return true if download will be launched
	 */
	public synchronized boolean download(UniversalHome context, String url, String eid, File destfile, boolean play) {
		// Finished tasks are dropped first so their slots count as free.
		cleanTasks();
		
		if(tasks.size() < maxdownloads) {
			AudioDownloadTask dtask = new AudioDownloadTask(context, url, eid, destfile, play);
			// contains relies on AudioDownloadTask.equals, so a task with the same url or eid is
			// rejected.
			if(!tasks.contains(dtask)) {
				tasks.add(dtask);
				GenericAsyncTask task = new GenericAsyncTask(context, true);
				task.execute(dtask);
				
				Toast.makeText(context, R.string.message_toast_download_inprogress, Toast.LENGTH_LONG).show();
				
				return true;
			}
		}
		
		// Reached when the limit is hit or the same content is already listed.
		return false;
	}
	
	/**
	 * Not synchronized itself; download calls it while holding the lock.
	 */
	protected void cleanTasks() {
		//supprimer les tâches terminées
		List<AudioDownloadTask> removetasks = new ArrayList<AudioDownloadTask>();
		for (AudioDownloadTask taskref : tasks) {
			if(taskref.isFinished())
				removetasks.add(taskref);
		}
		tasks.removeAll(removetasks);
	}
}
