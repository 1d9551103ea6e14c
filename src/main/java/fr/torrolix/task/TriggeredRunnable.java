package fr.torrolix.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Thread s'exécutant toutes les sleeptime millisecondes tant qu'il est actif.
 *
 */
public abstract class TriggeredRunnable implements Runnable {
	
	/**
	 * Delay between rounds in milliseconds.
	 */
	private static final int DEFAULT_SLEEPTIME = 2000;

	protected int sleeptime = DEFAULT_SLEEPTIME;
	protected volatile boolean active = true;
	protected SoftReference<Activity> activity;
	protected SoftReference<Handler> handler;
	
	/**
	 * Constructeur
	 * 
	 */
	public TriggeredRunnable(Activity context, Handler handler) {
		this.activity = new SoftReference<Activity>(context);
		this.handler = new SoftReference<Handler>(handler);
	}

	@Override
	public void run() {		
		// Loops until setActive(false) or until the activity or handler is collected; a round
		// already under way still finishes.
		while(active && activity!=null && activity.get()!=null && handler!=null && handler.get()!=null){
			try {
				// Sleeps before the first execute, so the first result comes after one full
				// sleeptime.
				Thread.sleep(this.sleeptime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			execute();
			// Posts to the handler only for rounds judged successful; failed rounds are retried
			// after the next sleep.
			if(isCorrectlyDone()){
				postExecute();
			}
		}
	}
	
	protected void postExecute(){
		// The handler may have been collected since the loop check; then no message is sent.
		Handler target = handler.get();
		if(target != null){
			target.sendMessage(new Message());
		}
	}
	
	public boolean isActive() {
		return this.active;
	}
	
	/**
	 * 
	 * @param active
	 */
	public void setActive(boolean active){
		this.active = active;
	}
	
	protected abstract void execute();
	
	protected abstract boolean isCorrectlyDone();

}
