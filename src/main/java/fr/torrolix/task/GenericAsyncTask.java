/*
 * Runs an array of IOTasks in two phases through AsyncTask. onPreExecute, on the UI thread,
 * disables a GenericActivity context unless backgroundtasks is set. doInBackground then runs every
 * task's background phase in order on a worker thread and passes the same array on. onPostExecute,
 * back on the UI thread, runs each task's post phase and re-enables the activity.
 */
package fr.torrolix.task;

import android.content.Context;
import android.os.AsyncTask;

import fr.torrolix.activity.GenericActivity;

import java.lang.ref.SoftReference;

@Deprecated
public class GenericAsyncTask extends AsyncTask<IOTask, Void, IOTask[]> {
	
	/**
	 * A soft reference lets the activity be collected while the task runs; in that case the
	 * disable and enable steps are skipped.
	 */
	protected SoftReference<? extends Context> context = null;
	protected boolean backgroundtasks = false;
	
	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public GenericAsyncTask(Context context){
		this.context = new SoftReference<Context>(context);
	}
	
	/**
	 * Constructeur désactivant l'activité pendant le traitement quand backgroundtasks est à false
	 * 
	 * @param context
	 * @param backgroundtasks
	 */
	public GenericAsyncTask(Context context, boolean backgroundtasks){
		this(context);
		this.backgroundtasks = backgroundtasks;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(context!=null && context.get()!= null && !this.backgroundtasks && context.get() instanceof GenericActivity){
			((GenericActivity)context.get()).disable();
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected IOTask[] doInBackground(IOTask... params) {
		// Null entries are skipped, and the array is returned unchanged, so onPostExecute sees the
		// same tasks in the same order.
		if(params!=null && params.length>0){
			for(IOTask iot : params){
				if(iot!=null){
					iot.doInBackground();
				}
			}
			return params;
		}
		
		return params;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected void onPostExecute(IOTask[] result) {
		if(result!=null && result.length>0){
			for(IOTask iot : result){
				if(iot!=null){
					iot.onPostExecute();
				}
			}
		}	
		// Re-enables only when backgroundtasks is false and the activity is currently disabled.
		if(context!=null && context.get()!= null && !this.backgroundtasks  && context.get() instanceof GenericActivity && ! ((GenericActivity)context.get()).isEnabled()){
			((GenericActivity)context.get()).enable();			
		}
	}

}
