/*
 * Closes an activity with a result code on click. A view click always sets the code and finishes;
 * a dialog click cancels the dialog and finishes only if closing was requested.
 */
package fr.torrolix.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import fr.torrolix.activity.GenericActivity;

public class BackOnClickListener  implements View.OnClickListener, DialogInterface.OnClickListener {
    private Activity context;
    private boolean closeactivity = false;
    /**
     * BACK_RESULTCODE is the default passed to setResult when finishing.
     */
    private int resultcode = GenericActivity.BACK_RESULTCODE;
    
    /**
     * Dialog clicks on a listener built this way only cancel the dialog.
     */
    public BackOnClickListener(Activity context){
    	this.context = context;
    }

    public BackOnClickListener(Activity context, boolean finish){
    	this.context = context;
    	closeactivity = finish;
    }
    
    /**
     * Giving a code also makes dialog clicks close the activity.
     */
    public BackOnClickListener(Activity context, int code){
    	this(context, true);
    	resultcode = code;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(context != null && dialog != null){
			dialog.cancel();
			if(closeactivity){
				// The result code is set before finish so that the calling activity receives it.
				context.setResult(resultcode);
				context.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(context != null && v != null){
			context.setResult(resultcode);
			context.finish();
		}
	}
	
	/**
	 * @return the context
	 */
	public Activity getContext() {
		return context;
	}

	/**
	 * @return the resultcode
	 */
	public int getResultCode() {
		return resultcode;
	}

	/**
	 * @param resultcode the resultcode to set
	 */
	public void setResultCode(int resultcode) {
		this.resultcode = resultcode;
	}
}
