/*
 * Two-phase work item: doInBackground on a worker thread, then onPostExecute.
 */
package fr.torrolix.task;

@Deprecated
public interface IOTask {
	
	public void doInBackground();
	
	public void onPostExecute();

}
