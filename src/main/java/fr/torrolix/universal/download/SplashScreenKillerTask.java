/*
 * Waits five seconds off the main thread, then asks the home activity to remove its splash screen.
 * The activity is held by soft reference, so nothing happens if it has already been collected.
 */
package fr.torrolix.universal.download;

import fr.torrolix.task.IOTask;
import fr.torrolix.universal.UniversalHome;

import java.lang.ref.SoftReference;

public class SplashScreenKillerTask implements IOTask {
	
	private static final long SLEEPING_TIME = 1000 * 5;
	private SoftReference<UniversalHome> context;


	public SplashScreenKillerTask(UniversalHome context) {
		this.context = new SoftReference<UniversalHome>(context);
	}
	
	@Override
	public void doInBackground() {
		
		try {
			Thread.sleep(SLEEPING_TIME);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPostExecute() {
		if(context != null && context.get() != null) {
			this.context.get().removeSplashScreen();
		}
	}

}
