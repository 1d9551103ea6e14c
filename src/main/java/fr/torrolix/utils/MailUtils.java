/*
 * Builds an email send intent from optional recipients, subject, body and file attachments, and
 * launches it through a system chooser. Each overload fills the arguments it omits with null and
 * passes down the chain. The String-body overload converts the text with Html.fromHtml, so the
 * Spanned version ends up building the intent. From an Activity the chooser starts for a result;
 * from any other context it starts in a new task.
 */
package fr.torrolix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import fr.torrolix.R;

import java.io.File;
import java.util.ArrayList;

public class MailUtils {

	/**
	 * Request code given to startActivityForResult when the context is an Activity, so the caller
	 * can match it in onActivityResult.
	 */
	public final static int SENDMAIL_RESULTCODE = 88;

	public static final void mailTo(Context context) {
		mailTo(context, null);
	}

	public static final void mailTo(Context context, String emailSubject) {
		mailTo(context, emailSubject, null);
	}

	public static final void mailTo(Context context, String emailSubject,
			String emailBody) {
		mailTo(context, null, emailSubject, emailBody);
	}

	public static final void mailTo(Context context, String[] emailTo,
			String emailSubject, String emailBody, File... attachment) {
		// A null body stays null instead of being parsed as HTML.
		mailTo(context, emailTo, emailSubject,
				emailBody != null ? Html.fromHtml(emailBody) : null,
				attachment);
	}

	/**
	 * Envoie un mail avec des attachments optionnels
	 * 
	 * @param context
	 * @param emailTo
	 * @param emailSubject
	 * @param emailBody
	 * @param attachment
	 */
	public static final void mailTo(Context context, String[] emailTo,
			String emailSubject, Spanned emailBody, File... attachment) {
		// With a null context the method returns without doing anything.
		if (context != null) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// A null or empty attachment array keeps a plain ACTION_SEND. Exactly one file is sent
			// as a single EXTRA_STREAM Uri. Two or more files switch to ACTION_SEND_MULTIPLE with
			// a Uri list.
			if (attachment != null && attachment.length > 0) {
				if (attachment.length != 1) {
					sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					ArrayList<Uri> uris = new ArrayList<Uri>();
					for (File attachfile : attachment) {
						uris.add(Uri.fromFile(attachfile));
					}
					sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
							uris);
				} else {
					sendIntent.putExtra(
							Intent.EXTRA_STREAM,
							Uri.fromFile(attachment[0]));
				}
			}
			// The type is set after the attachment branch because that branch can replace
			// sendIntent with a new object, which would drop an earlier setType.
			sendIntent.setType("text/plain");
			if (emailTo != null && emailTo.length > 0) {
				sendIntent.putExtra(Intent.EXTRA_EMAIL, emailTo);
			}
			// The subject and body are added only when they contain more than whitespace, so a
			// blank string adds no extra.
			if (emailSubject != null && emailSubject.trim().length() > 0) {
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			}
			if (emailBody != null && emailBody.toString().trim().length() > 0) {
				sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
			}
			// startActivity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(Intent
						.createChooser(sendIntent,
								context.getString(R.string.send_mail)),
						SENDMAIL_RESULTCODE);
			} else {
				// In both branches the chooser wrapping sendIntent is what gets started, titled
				// with the send_mail string.
				context.startActivity(Intent.createChooser(sendIntent,
						context.getString(R.string.send_mail)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}
}
