package fr.torrolix.task;

/**
 * Interface pour gérer l'annulation d'un traitement à la volée.
 */
public interface IOCancelTask extends IOTask {
	
	/**
	 * Called on the UI thread by GenericCancelAsyncTask when the run is cancelled.
	 */
	public void onCancel();
	
}
