package fr.torrolix.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.IOCancelTask;

import java.util.Stack;

/**
 * Cette classe permet la mise en application de l'interface IOTask asynchrone,
 * sans blocker l'UI ;)
 * 
 */
public abstract class GenericASyncManagerActivity extends GenericActivity {
	protected Stack<IOCancelTask> tasksqueue = new Stack<IOCancelTask>();

	/**
	 * Worker thread that keeps starting queued tasks while fewer than 3 are live.
	 */
	private class ASyncTasksManager extends Thread {
		Stack<AsyncTask> asyncqueue = new Stack<AsyncTask>();
		private boolean run = true;
		private long pause = 10;

		public ASyncTasksManager() {

		}

		public void pause() {
			run = false;
			// Setting run to false stops the loop only at its next check; the cancel below reaches
			// tasks already running.
			synchronized (asyncqueue) {
				for (AsyncTask t : asyncqueue) {
					t.cancel(true);
				}
			}
		}

		@Override
		public void run() {
			AsyncTask async;
			while (run) {
				synchronized (asyncqueue) {
					// One AsyncTask is started for each queued task, while a slot is free.
					if (!tasksqueue.isEmpty() && isOpen()) {
						async = new GenericCancelAsyncTask(
								GenericASyncManagerActivity.this, true)
								.execute(getNextTask());
						asyncqueue.add(async);
					} else {
						try {
							sleep(pause);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// At most 3 running tasks; a finished or cancelled one frees a slot
		private boolean isOpen() {
			synchronized (asyncqueue) {
				if (asyncqueue.size() < 3) {
					return true;
				} else {
					for (AsyncTask task : asyncqueue) {
						if (task.isCancelled()
								|| task.getStatus() == AsyncTask.Status.FINISHED) {
							// Returning straight after remove keeps the for-each from failing on
							// concurrent modification.
							asyncqueue.remove(task);
							return true;
						}
					}
				}
				return false;
			}
		}
	}

	protected ASyncTasksManager tasksmanager = new ASyncTasksManager();

	/**
	 * Stack pop takes from the end, so a low-priority task goes to the bottom, after every queued
	 * task, while a high-priority one is pushed on top and comes next.
	 */
	public void AddTaskLowPriority(IOCancelTask task) {
		synchronized (tasksqueue) {
			tasksqueue.add(0, task);
		}
	}

	public void AddTaskHighPriority(IOCancelTask task) {
		synchronized (tasksqueue) {
			tasksqueue.push(task);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The worker starts in onResume and stops in onPause, so one runs while the screen is
		// resumed.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (tasksmanager != null && tasksmanager.isAlive()) {
			try {
				tasksmanager.pause();
				// Thread.stop is deprecated and may throw on newer platforms, hence the catch.
				tasksmanager.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tasksmanager != null && tasksmanager.isAlive()) {
			tasksmanager.pause();
			// As in onPause, Thread.stop may throw on newer platforms.
			try {
				tasksmanager.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		tasksqueue.clear();
		try {
			// Waits at most 50 ms for the worker to end.
			tasksmanager.join(50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tasksmanager = new ASyncTasksManager();
		tasksmanager.start();
	}

	/**
	 * Returns null when nothing is queued.
	 */
	public synchronized IOCancelTask getNextTask() {
		synchronized (tasksqueue) {
			try {
				if (tasksqueue.isEmpty()) {
					return null;
				} else {
					return tasksqueue.pop();
				}
			} catch (Exception n) {
				n.printStackTrace();
			}
			return null;
		}
	}

}
