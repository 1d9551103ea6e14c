/*
 * Runs the given IOTasks one after another in a new GenericAsyncTask each time the view is
 * clicked.
 */
package fr.torrolix.listener;

import android.content.Context;
import android.view.View;

import fr.torrolix.task.GenericAsyncTask;
import fr.torrolix.task.IOTask;

public class ThrowTaskOnclickListener implements View.OnClickListener {

	private Context context;
	private IOTask[] tasks;
	
	/**
	 * 
	 * @param context
	 * @param tasks
	 */
	public ThrowTaskOnclickListener(Context context, IOTask...tasks){
		this.context = context;
		this.tasks = tasks;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// A new AsyncTask is needed per click because one instance can be executed only once; with
		// this constructor a GenericActivity context is disabled while the tasks run.
		new GenericAsyncTask(context).execute(tasks);
	}

}
