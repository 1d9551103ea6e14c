/*
 * Waits a set time on the worker thread, then starts a stored intent from the context on the UI
 * thread. With GenericAsyncTask, the wait also holds back any later tasks in the same array.
 */
package fr.torrolix.task;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.SoftReference;

public class ThrowIntentAfterDelayTask implements IOCancelTask {

	/**
	 * 5000 milliseconds, which is five seconds.
	 */
	private static final long DEFAULT_SLEEPING_TIME = 5000L;
	private SoftReference<Context> context;
	private Intent intent;
	private long sleepingtime = DEFAULT_SLEEPING_TIME;
	
	/**
	 * Constructeur
	 * 
	 * @param context
	 * @param intent
	 * @param sleepingtime
	 */
	public ThrowIntentAfterDelayTask(Context context, Intent intent, long sleepingtime){
		this.context = new SoftReference<Context>(context);
		this.intent = intent;
		this.sleepingtime = sleepingtime;
	}
	
	/**
	 * Constructeur
	 * 
	 * @param context
	 * @param intent
	 */
	public ThrowIntentAfterDelayTask(Context context, Intent intent){
		this(context, intent, DEFAULT_SLEEPING_TIME);
	}
	
	/* (non-Javadoc)
	 * @see fr.torrolix.task.IOTask#doInBackground()
	 */
	@Override
	public void doInBackground() {
		try {
			// If the sleep is interrupted, the stack trace is printed, the wait ends early and
			// onPostExecute still starts the intent.
			Thread.sleep(sleepingtime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}

	/* (non-Javadoc)
	 * @see fr.torrolix.task.IOTask#onPostExecute()
	 */
	@Override
	public void onPostExecute() {
		// The intent is started only if the context is still referenced. Under
		// GenericCancelAsyncTask, a cancel replaces this call with onCancel, which does nothing,
		// so the intent is never started.
		if(context!=null && context.get()!=null && intent!=null){
			context.get().startActivity(intent);
		}
	}
	
	/* (non-Javadoc)
	 * @see fr.torrolix.task.IOCancelTask#onCancel()
	 */
	@Override
	public void onCancel() {
		//Vide
	}

}
