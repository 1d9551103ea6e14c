package fr.torrolix.app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;

import fr.torrolix.R;
import fr.torrolix.activity.GenericActivity;
import fr.torrolix.listener.BackOnClickListener;
import fr.torrolix.listener.ExitOnClickListener;

/* Implémentations des listeners liées aux Dialogues */
/**
 * CreationDialogs
 * 
 */
public class Dialogs {
	/**
	 * Runnable permettant de lancer un Dialogue d'alerte depuis un autre thread
	 * 
	 */
	public static final class DialogRunnable implements Runnable {
		/** Activité mere de l'alerte */
		private Activity activity;

		/** Identifiant du titre */
		private int titleresid;

		/** Identifiant du texte */
		private int textresid;

		/**
		 * Constructeur de DialogRunnable
		 * 
		 * @param activity
		 *            Activité mere de l'alerte
		 * @param textresid
		 *            Identifiant du texte
		 */
		public DialogRunnable(final Activity activity, final int textresid) {
			this.activity = activity;
			// With no title id given, the application's label resource is used as the alert title.
			titleresid = activity.getApplicationInfo().labelRes;
			this.textresid = textresid;
		}

		/**
		 * Constructeur de DialogRunnable
		 * 
		 * @param activity
		 *            Activité mere de l'alerte
		 * @param titleresid
		 *            Identifiant du titre
		 * @param textresid
		 *            Identifiant du texte
		 */
		public DialogRunnable(final Activity activity, final int titleresid, final int textresid) {
			this.activity = activity;
			this.titleresid = titleresid;
			this.textresid = textresid;
		}

		@Override
		public void run() {
			// Must be posted to the UI thread (for example via runOnUiThread); building and
			// showing a Dialog from another thread fails.
			Dialog dialog = Dialogs.createAlertDialog(activity, titleresid, textresid);
			dialog.show();
		}
	}

	/** Listener pour proposer d'aller activer le GPS */
	private static class GpsSettingsOnClickListener implements DialogInterface.OnClickListener {
		/** Activité */
		private Activity activity;

		/**
		 * Constructeur de GpsSettingsOnClickListener
		 * 
		 * @param activity
		 *            Activité qui ouvre les paramètres de localisation
		 */
		public GpsSettingsOnClickListener(final Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(final DialogInterface dialog, final int id) {
			// The same listener is used for both buttons, so the button id decides between opening
			// location settings and cancelling.
			if (id == DialogInterface.BUTTON_POSITIVE) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// DEFAULT_REQUESTCODE is what the activity's onActivityResult sees when the user
				// comes back from location settings.
				activity.startActivityForResult(intent, GenericActivity.DEFAULT_REQUESTCODE);
			} else {
				dialog.cancel();
			}
		}
	}

	/**
	 * Retourne les alertes
	 * 
	 * @param activity
	 *            Activité
	 * @param titleres
	 *            Identifiant du titre
	 * @param textres
	 *            Identifiant du texte
	 * @return Dialog
	 */
	public static final Dialog createAlertDialog(final Activity activity, final int titleres, final int textres) {
		return createAlertDialog(activity, titleres, textres, false);
	}

	/**
	 * Retourne les alertes
	 * 
	 * @param activity
	 *            Activité
	 * @param title
	 *            titre
	 * @param text
	 *            texte
	 * @return Dialog
	 */
	public static final Dialog createAlertDialog(final Activity activity, final String title, final String text) {
		return createAlertDialog(activity, title, text, false);
	}

	/**
	 * Retourne les alertes
	 * 
	 * @param activity
	 *            Activité
	 * @param titleres
	 *            Identifiant du titre
	 * @param textres
	 *            Identifiant du texte
	 * @param needactivityclose
	 *            Fermeture ou non de l'Activité
	 * @return Dialog
	 */
	public static final Dialog createAlertDialog(final Activity activity, final int titleres, final int textres,
			final boolean needactivityclose) {
		return createAlertDialog(activity, new BackOnClickListener(activity, needactivityclose), titleres, textres);
	}

	/**
	 * Retourne les alertes
	 * 
	 * @param activity
	 *            Activité
	 * @param title
	 *            titre
	 * @param text
	 *            texte
	 * @param needactivityclose
	 *            Fermeture ou non de l'Activité
	 * @return Dialog
	 */
	public static final Dialog createAlertDialog(final Activity activity, final String title, final String text,
			final boolean needactivityclose) {
		return createAlertDialog(activity, new BackOnClickListener(activity, needactivityclose), title, text);
	}

	/**
	 * Retourne les alertes
	 * 
	 * @param activity
	 *            Activité
	 * @param onclicklistener
	 *            Action lors d'un click
	 * @param titleres
	 *            Identifiant du titre
	 * @param textres
	 *            Identifiant du texte
	 * @return Dialog
	 */
	public static final Dialog createAlertDialog(final Activity activity,
			final DialogInterface.OnClickListener onclicklistener, final int titleres, final int textres) {
		// With a null activity both strings become empty instead of throwing, but the builder
		// below still receives that null activity.
		final String title = ((activity != null) ? activity.getString(titleres) : "");
		final String text = ((activity != null) ? activity.getString(textres) : "");

		return createAlertDialog(activity, onclicklistener, title, text);
	}

	/**
	 * Retourne les alertes
	 * 
	 * @param activity
	 *            Activité
	 * @param onclicklistener
	 *            Action lors d'un click
	 * @param title
	 *            titre
	 * @param text
	 *            texte
	 * @return Dialog
	 */
	public static final Dialog createAlertDialog(final Activity activity,
			final DialogInterface.OnClickListener onclicklistener, final String title, final String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);
		builder.setMessage(text);
		// All these builders make the dialog non-cancelable, so the back key does not close it;
		// only a button does.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, onclicklistener);

		Dialog dialog = builder.create();
		// Only the dialogs returned by the other factory methods get an owner activity; the GPS
		// dialog does not.
		dialog.setOwnerActivity(activity);

		return dialog;
	}

	/**
	 * Retourne le Dialogue
	 * 
	 * @param activity
	 *            Activité
	 * @param onclicklistener
	 *            Action lors d'un Click
	 * @param titleres
	 *            Identifiant du titre
	 * @param textres
	 *            Identifiant du texte
	 * @return Dialog
	 */
	public static final Dialog createDialog(final Activity activity, final DialogInterface.OnClickListener onclicklistener,
			final int titleres, final int textres) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(titleres);
		builder.setMessage(textres);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.confirm, onclicklistener);
		// The cancel button closes through BackOnClickListener with the default behaviour of its
		// one-argument constructor.
		builder.setNegativeButton(R.string.cancel, new BackOnClickListener(activity));

		Dialog dialog = builder.create();
		dialog.setOwnerActivity(activity);

		return dialog;
	}

	/**
	 * Retourne le Dialogue
	 * 
	 * @param activity
	 *            Activité
	 * @param onclicklistener
	 *            Action lors d'un Click
	 * @param title
	 *            titre
	 * @param text
	 *            texte
	 * @return Dialog
	 */
	public static final Dialog createDialog(final Activity activity, final DialogInterface.OnClickListener onclicklistener,
			final String title, final String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);
		builder.setMessage(text);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.confirm, onclicklistener);
		builder.setNegativeButton(R.string.cancel, new BackOnClickListener(activity));

		Dialog dialog = builder.create();
		dialog.setOwnerActivity(activity);

		return dialog;
	}

	/**
	 * Retourne le Dialogue
	 * 
	 * @param activity
	 *            Activité
	 * @param onclicklistener
	 *            Action lors d'un Click
	 * @param title
	 *            titre
	 * @param text
	 *            texte mis en forme
	 * @return Dialog
	 */
	public static final Dialog createDialog(final Activity activity, final DialogInterface.OnClickListener onclicklistener,
			final String title, final Spanned text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);
		builder.setMessage(text);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.confirm, onclicklistener);
		builder.setNegativeButton(R.string.cancel, new BackOnClickListener(activity));

		Dialog dialog = builder.create();
		dialog.setOwnerActivity(activity);

		return dialog;
	}

	/**
	 * Retourne le Dialogue
	 * 
	 * @param title
	 *            Identifiant du titre
	 * @param activity
	 *            Activité
	 * @return Dialog
	 */
	public static final Dialog createExitDialog(final int title, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);
		builder.setMessage(R.string.question_quit);
		builder.setCancelable(false);
		// OK hands off to ExitOnClickListener, which receives the activity it works on.
		builder.setPositiveButton(R.string.ok, new ExitOnClickListener(activity));
		builder.setNegativeButton(R.string.cancel, new BackOnClickListener(activity));

		Dialog dialog = builder.create();
		dialog.setOwnerActivity(activity);

		return dialog;
	}

	/**
	 * Retourne le Dialogue
	 * 
	 * @param title
	 *            titre
	 * @param activity
	 *            Activité
	 * @return Dialog
	 */
	public static final Dialog createExitDialog(final String title, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);
		builder.setMessage(R.string.question_quit);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, new ExitOnClickListener(activity));
		builder.setNegativeButton(R.string.cancel, new BackOnClickListener(activity));

		Dialog dialog = builder.create();
		dialog.setOwnerActivity(activity);

		return dialog;
	}

	/**
	 * Retourne le Dialogue
	 * 
	 * @param activity
	 *            Activité
	 * @return AlertDialog
	 */
	public static final Dialog createNoActiveGpsDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// This is the only factory that sets no title; both buttons share one
		// GpsSettingsOnClickListener class, which checks the button id.
		builder.setMessage(fr.torrolix.R.string.errormsg_gps_noctive).setCancelable(false)
				.setPositiveButton(fr.torrolix.R.string.setting, new GpsSettingsOnClickListener(activity))
				.setNegativeButton(fr.torrolix.R.string.cancel, new GpsSettingsOnClickListener(activity));
		AlertDialog alert = builder.create();

		return alert;
	}
}
