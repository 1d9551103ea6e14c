/*
 * Handles a tap on an ad view. It unescapes and logs the redirection URL and reports the click to
 * the callback. It then opens the URL either in the device browser, optionally after a French or
 * English confirmation dialog, or in WebViewActivity when showUrlInApp is set. Every path that
 * leaves the ad, and the dialog's cancel button, calls AditView.fullBannerReadyToBeHidden.
 */
package net.mitanex.adit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

class AditViewEventListener implements View.OnClickListener, View.OnTouchListener {
	
	private String redirectionURL = null;
	private boolean showUrlInApp = false;
	private boolean alertBeforeShowAd = false;
	private final AditViewEventListenerCallBack callBack;
	
	AditViewEventListener(AditViewEventListenerCallBack callBack, String redirectionURL, boolean showURLInApp, boolean alertBeforeShowAd){
		this.callBack = callBack;
		this.redirectionURL = redirectionURL;
		this.showUrlInApp = showURLInApp;
		this.alertBeforeShowAd = alertBeforeShowAd;
	}
	
	/**
	 * Called directly or from the dialog's OK button, and reports the click to the callback once
	 * more after the report made in performEvent.
	 */
	private void launchBrowser(){
		AditView.fullBannerReadyToBeHidden();
		this.callBack.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectionURL)));							
		this.callBack.clickPerformed();
	}
	
	private void performEvent(){
		// The server's URL may carry HTML-escaped ampersands, so "a=1&amp;b=2" becomes "a=1&b=2".
		// The field is overwritten, and a null URL throws here.
		redirectionURL = redirectionURL.replace("&amp;", "&");
		AditLogger.printLog("Redirected to " + redirectionURL);
		this.callBack.clickPerformed();
		if(!this.showUrlInApp){
			if(alertBeforeShowAd){
				// Dialog texts are French when the device language is "fr" and English for any
				// other language.
				boolean isFrench = Locale.FRENCH.toString().equals(Locale.getDefault().getLanguage());
		        final AlertDialog alert = new AlertDialog.Builder(this.callBack.getContext()).create();
		        alert.setTitle(isFrench?AditConstant.DIALOG_TITLE_FR:AditConstant.DIALOG_TITLE_EN);
		        alert.setMessage(isFrench?AditConstant.DIALOG_TEXT_FR:AditConstant.DIALOG_TEXT_EN);
		        alert.setButton(DialogInterface.BUTTON_POSITIVE, isFrench?AditConstant.DIALOG_OK_FR:AditConstant.DIALOG_OK_EN, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						launchBrowser();
					}
		        });
		        alert.setButton(DialogInterface.BUTTON_NEGATIVE, isFrench?AditConstant.DIALOG_CANCEL_FR:AditConstant.DIALOG_CANCEL_EN , new DialogInterface.OnClickListener(){
		        	public void onClick(DialogInterface dialog, int which) {
		        		dialog.dismiss();
		        		// Cancel opens nothing but still lets the full banner be hidden.
		        		AditView.fullBannerReadyToBeHidden();
		        	}
		        });
		        alert.show();
			}
			else{
				launchBrowser();
			}	
		}
		else{
			AditView.fullBannerReadyToBeHidden();
			Intent webViewIntent = new Intent(this.callBack.getContext(), WebViewActivity.class);
			webViewIntent.putExtra(AditConstant.WEBVIEW_INTENT_EXTRA_URL, redirectionURL);						
			callBack.getContext().startActivity(webViewIntent);
		}
	}

	public void onClick(View view) {
		performEvent();
	}
	
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// a tap gives down, move and up events: it acts once, when the finger goes down
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			performEvent();
		}
		// Returning false leaves the touch unconsumed, so the view keeps its own handling of it.
		return false;
	}

}
