package fr.torrolix.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import fr.torrolix.activity.GenericActivity;

/**
 * Unlike its parent, both clicks end the whole process; EXIT_RESULTCODE is set before finishing.
 */
public class ExitOnClickListener  extends BackOnClickListener {
	Activity context;
	
	public ExitOnClickListener(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(getContext() != null && dialog != null){
			dialog.cancel();
			exit();
		}
	}

	@Override
	public void onClick(View v) {
		if(getContext() != null && v != null){
			exit();
		}
	}
	
	/**
	 * Terminates the application, finishes the current activity and exits the process
	 */
	private void exit(){
		if(getContext() != null){
			Activity context = getContext();
			
			getContext().getApplication().onTerminate();
			context.setResult(GenericActivity.EXIT_RESULTCODE);
			context.finish();
		}
		
		//Exit the process
		System.exit(0);
	}
}
