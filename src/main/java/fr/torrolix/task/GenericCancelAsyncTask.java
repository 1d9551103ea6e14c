package fr.torrolix.task;

import android.content.Context;
import android.os.AsyncTask;

import fr.torrolix.activity.GenericActivity;

import java.lang.ref.SoftReference;

/**
 * Same as GenericAsyncTask, but checks for cancellation between tasks and notifies IOCancelTask
 * entries when cancelled.
 */
public class GenericCancelAsyncTask extends AsyncTask<IOTask, Void, IOTask[]> {
	
	protected SoftReference<? extends Context> context = null;
	protected boolean backgroundtasks = false;
	
	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public GenericCancelAsyncTask(Context context){
		this.context = new SoftReference<Context>(context);
	}
	
	/**
	 * Constructeur désactivant l'activité pendant le traitement quand backgroundtasks est à false
	 * 
	 * @param context
	 * @param backgroundtasks
	 */
	public GenericCancelAsyncTask(Context context, boolean backgroundtasks){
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
		if(params!=null && params.length>0){
			for(IOTask iot : params){
				if(iot!=null){
					iot.doInBackground();
				}
				// Checked only after each task ends; a task already running is not stopped.
				if(isCancelled()){
					return params;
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
		// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, which re-enables the
		// activity itself.
		enableActivity();
	}
	
	/**
	 * Gives input back to a GenericActivity that this task disabled, if it is still there.
	 */
	private void enableActivity() {
		if(context!=null && context.get()!= null && !this.backgroundtasks  && context.get() instanceof GenericActivity && ! ((GenericActivity)context.get()).isEnabled()){
			((GenericActivity)context.get()).enable();			
		}
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled(Object)
	 */
	@Override
	protected void onCancelled(IOTask[] tasks) {
		super.onCancelled(tasks);
		enableActivity();
		// Every IOCancelTask in the array is told, including ones that already finished. A task
		// cancelled before it ran gets no array, so none is told.
		if(tasks == null){
			return;
		}
		for(IOTask io : tasks){
			if(io!=null && io instanceof IOCancelTask){
				((IOCancelTask)io).onCancel();
			}
		}
	}

}
