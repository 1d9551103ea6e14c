/*
 * Android service that starts audio downloads from intents carrying eid, url and destpath extras.
 * Each start first drops finished tasks. Then, if fewer than three are active, it builds an
 * AudioDownloadTask with the application context and runs it on a cancellable async task. This
 * only happens when no equal task, one with the same URL or eid, is already listed. Binding is not
 * supported, so the service can only be started.
 */
package fr.torrolix.universal.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.universal.R;
import fr.torrolix.universal.UniversalApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DownloadService extends Service {

	public static final String UID_EXTRANAME = "uid";
	public static final String EID_EXTRANAME = "eid";
	public static final String URL_EXTRANAME = "url";
	public static final String DESTFILEPATH_EXTRANAME = "destpath";

	public static final int ACTION_DOWNLOAD_FLAG = 1;
	private static final int MAXDOWNLOAD = 3;
	private int maxdownloads = MAXDOWNLOAD;

	/**
	 * A Vector synchronizes each list operation; it is created in onCreate, which runs before any
	 * onStartCommand.
	 */
	private List<AudioDownloadTask> tasks;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		tasks = new Vector<AudioDownloadTask>();
	}
	
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Context context = UniversalApplication.getUniversalApplicationInstance().getApplicationContext();
    	
    	if(intent != null && intent.getExtras() != null) {
    	    String eid = intent.getExtras().getString(EID_EXTRANAME);
    	    String url = intent.getExtras().getString(URL_EXTRANAME);
    	    String filepath = intent.getExtras().getString(DESTFILEPATH_EXTRANAME);
    	    
    	    //run download with eid
    	    
    	    cleanTasks();
    	    // With three active tasks the request is dropped without any message.
    	    if(tasks.size() < maxdownloads) {
    	    	Toast toast = Toast.makeText(this, R.string.message_toast_download_inprogress, Toast.LENGTH_SHORT);
    	    	toast.show();
    	    	
    	    	AudioDownloadTask dtask = new AudioDownloadTask(context, url, eid, new File(filepath), false);
    	    	if(!tasks.contains(dtask)) {
    	    		tasks.add(dtask);
    	    		GenericCancelAsyncTask task = new GenericCancelAsyncTask(context, true);
    	    		task.execute(dtask);
    	    	}
    	    }
    	}
    	
        return super.onStartCommand(intent, flags, startId);
    }	
    
    /**
     * Finished tasks are collected first and removed afterwards so the list is not changed while
     * being iterated.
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
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Toast.makeText(this, "Start !!", Toast.LENGTH_LONG).show();
    }

    
    @Override
    public IBinder onBind(Intent intent) {
    	// Returning null refuses binding.
    	return null;
    }

}
