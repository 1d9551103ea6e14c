/*
 * Turns a click, a dialog button or a touch into one call that composes an email. All three
 * callbacks go through mailShare, which hands the stored recipients, subject, message and attached
 * files to MailUtils.mailTo. The shorter constructors each fill one more argument and delegate, so
 * every instance ends up with a recipients array and an attachments array.
 */
package fr.torrolix.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import fr.torrolix.utils.MailUtils;

import java.io.File;

public class MailToOnClickListener implements View.OnClickListener, DialogInterface.OnClickListener, View.OnTouchListener {	

	private Context context;
	protected String[] emails;
	protected String subject;
	protected String message;
	protected File[] attachedfiles;

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public MailToOnClickListener(Context context) {
		this(context, null);
	}	
	
	/**
	 * Constructeur
	 * 
	 * @param subject
	 */
	public MailToOnClickListener(Context context, String subject) {
		this(context, subject, null);
	}	
	
	/**
	 * Constructeur
	 * 
	 * @param subject
	 */
	public MailToOnClickListener(Context context, String subject, String message) {
		this(context, "", subject, message);
	}

	/**
	 * Constructeur
	 * 
	 * @param subject
	 */
	public MailToOnClickListener(Context context, String email, String subject, String message) {
		// A single address becomes a one-element array; when no files are passed, the varargs
		// parameter gives an empty array rather than null.
		this(context, new String[]{email}, subject, message);
	}	
	
	/**
	 * Constructeur
	 * 
	 * @param emails
	 * @param subject
	 */
	public MailToOnClickListener(Context context, String[] emails, String subject, String message, File... attachedfiles) {
		this.context = context;
		this.emails = emails;
		this.subject = subject;
		this.message = message;
		this.attachedfiles = attachedfiles;		
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		mailShare();
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		mailShare();
	}
	
	/**
	 * Called for every touch event whatever its action, so one gesture can trigger mailShare
	 * several times; returning true marks each event as consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mailShare();
		return true;
	}

	/**
	 * Protected, so a subclass can override it to change what all three callbacks do at once.
	 */
	protected void mailShare(){
		MailUtils.mailTo(context, emails, subject, message, attachedfiles);
	}

}
