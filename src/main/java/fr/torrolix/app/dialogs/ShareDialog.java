package fr.torrolix.app.dialogs;

import android.app.Application;
import android.content.Context;
import android.view.View;

import fr.torrolix.R;
import fr.torrolix.activity.GenericActivity;
import fr.torrolix.app.FacebookApplication;
import fr.torrolix.listener.FacebookShareOnClickListener;
import fr.torrolix.listener.MailToOnClickListener;
import fr.torrolix.listener.TwitterShareOnClickListener;

import java.util.Map;

/**
 * Cette classe permet de générer le dialogue de partage des contenus. Elle permet d'être customisée facilement au moyen
 * de la map sharedinfos pour les éléments importants. Le layout peut être changé via le constructeur.
 * 
 */
public class ShareDialog extends CustomDialog {

	/**
	 * Classe de partage Facebook qui ferme le dialogue après le partage
	 * 
	 * 
	 */
	protected class DialogFacebookShareOnClickListener extends FacebookShareOnClickListener {
		public DialogFacebookShareOnClickListener(final FacebookApplication application, final GenericActivity activity, final String title,
				final String content, final String url, final String picture) {
			super(application, activity, title, content, url, picture);
		}

		@Override
		protected void applicationShare() {
			super.applicationShare();

			/* On ferme le dialog */
			ShareDialog.this.dismiss();
		}

		@Override
		protected void activityShare() {
			super.activityShare();

			/* On ferme le dialog */
			ShareDialog.this.dismiss();
		}
	}

	/**
	 * Classe d'envoie de mails qui ferme le dialogue après l'envoi
	 * 
	 * 
	 */
	protected class DialogMailToOnClickListener extends MailToOnClickListener {
		public DialogMailToOnClickListener(final Context context, final String recipient, final String subject, final String message) {
			super(context, recipient, subject, message);
		}

		@Override
		protected void mailShare() {
			super.mailShare();

			/* On ferme le dialog */
			ShareDialog.this.dismiss();
		}
	}

	/**
	 * Classe de partage sur Twitter qui ferme le dialogue après le partage
	 * 
	 * 
	 */
	protected class DialogTwitterShareOnClickListener extends TwitterShareOnClickListener {
		public DialogTwitterShareOnClickListener(final GenericActivity context, final String title, final String url, final String via) {
			super(context, title, url, via);
		}

		@Override
		protected void twitterShare() {
			super.twitterShare();

			/* On ferme le dialog */
			ShareDialog.this.dismiss();
		}
	}

	public static final String FACEBOOKCONTENT_MAPKEYNAME = "fbcontent";
	public static final String FACEBOOKPICTURE_MAPKEYNAME = "fbpicture";

	public static final String FACEBOOKTITLE_MAPKEYNAME = "fbtitle";
	public static final String FACEBOOKURL_MAPKEYNAME = "fburl";
	public static final String MAILCONTENT1_MAPKEYNAME = "emailcontent1";
	public static final String MAILCONTENT2_MAPKEYNAME = "emailcontent2";
	public static final String MAILRECIPIENT_MAPKEYNAME = "emailrecipient";
	public static final String MAILSUBJECT1_MAPKEYNAME = "emailsubject1";
	public static final String MAILSUBJECT2_MAPKEYNAME = "emailsubject2";
	@Deprecated
	public static final String TWITTERCONTENT_MAPKEYNAME = "twitterurl";
	public static final String TWITTERTITLE_MAPKEYNAME = "twittertitle";
	public static final String TWITTERURL_MAPKEYNAME = "twitterurl";
	public static final String TWITTERVIA_MAPKEYNAME = "twittervia";
	/** Boutons de partage */
	protected View emailbutton;
	/** Zone de partage de l'email */
	protected View emaillayout;
	/** Bouton de partage */
	protected View facebookbutton;
	/** Zone de partage Facebook */
	protected View facebooklayout;
	/** Bouton de partage */
	protected View twitterbutton;
	/** Zone de partage Twitter */
	protected View twitterlayout;
	/** Activité */
	protected GenericActivity activity;
	/** Application générique dont la page dérive */
	protected Application application;

	/** Informations à partager */
	protected Map<String, CharSequence> sharedinfos;
	
	
	/**
	 * Créé une boite de dialogue de partage des informations
	 * 
	 * @param context
	 *            Activité
	 * @param sharedinfos
	 *            Informations pour le partage
	 */
	public ShareDialog(final GenericActivity context, final Map<String, CharSequence> sharedinfos) {
		// Constructed without an Application, application stays null and the Facebook panel never
		// shows.
		super(context, false, R.layout.dialog_share);
		activity = context;
		this.sharedinfos = sharedinfos;
	}

	/**
	 * Créé une boite de dialogue de partage des informations
	 * 
	 * @param application
	 *            Application de l'activité mere
	 * @param context
	 *            Activité
	 * @param sharedinfos
	 *            Informations pour le partage
	 */
	public ShareDialog(final Application application, final GenericActivity context, final Map<String, CharSequence> sharedinfos) {
		super(context, false, R.layout.dialog_share);
		this.application = application;
		this.activity = context;
		this.sharedinfos = sharedinfos;
	}

	/**
	 * Créé une boite de dialogue de partage des informations
	 * 
	 * @param application
	 *            Application de l'activité mere
	 * @param context
	 *            Activité
	 * @param sharedinfos
	 *            Informations pour le partage
	 * @param layoutresid
	 *            Disposition du Dialogue
	 */
	public ShareDialog(final Application application, final GenericActivity context, final Map<String, CharSequence> sharedinfos,
			final int layoutresid) {
		super(context, false, layoutresid);
		this.application = application;
		this.activity = context;
		this.sharedinfos = sharedinfos;
	}

	@Override
	protected void initView() {
		super.initView();

		this.emaillayout = findViewById(R.id.dialog_layout_email);
		this.facebooklayout = findViewById(R.id.dialog_layout_facebook);
		this.twitterlayout = findViewById(R.id.dialog_layout_twitter);
		this.emailbutton = findViewById(R.id.dialog_button_email);
		this.facebookbutton = findViewById(R.id.dialog_button_facebook);
		this.twitterbutton = findViewById(R.id.dialog_button_twitter);

		TwitterShareOnClickListener twitterlistener;
		FacebookShareOnClickListener facebooklistener;

		/* On s'assure que l'on a bien une activité et des informations */
		if ((this.activity != null) && (this.sharedinfos != null)) {

			/* Le partage par eMail est-il demandé? */
			if ((this.sharedinfos.get(ShareDialog.MAILSUBJECT1_MAPKEYNAME) != null)
					&& (this.sharedinfos.get(ShareDialog.MAILCONTENT1_MAPKEYNAME) != null)) {

				/* On considère que l'on montre ce volet du partage */
				this.emaillayout.setVisibility(View.VISIBLE);

				/* On créé le listener pour le partage par email */
				final DialogMailToOnClickListener mailtolistener = initMailListener();

				// The listener goes on both the whole panel and its button, so a tap on either one
				// shares.
				this.emaillayout.setOnClickListener(mailtolistener);
				this.emailbutton.setOnClickListener(mailtolistener);
			}

			/* Le partage sur Twitter est-il demandé? */
			if ((this.sharedinfos.get(ShareDialog.TWITTERTITLE_MAPKEYNAME) != null)
					&& (this.sharedinfos.get(ShareDialog.TWITTERURL_MAPKEYNAME) != null)) {

				/* On considère que l'on montre ce volet du partage */
				this.twitterlayout.setVisibility(View.VISIBLE);

				/* On créé le listener pour le partage sur Twitter */
				twitterlistener = initTwitterListener();

				this.twitterlayout.setOnClickListener(twitterlistener);
				this.twitterbutton.setOnClickListener(twitterlistener);
			}

			/* Le partage sur Facebook est-il possible? */
			if (((this.application instanceof FacebookApplication) && (this.sharedinfos != null))) {
				// Only the title is required; content, URL and picture may each be null.
				if (this.sharedinfos.get(ShareDialog.FACEBOOKTITLE_MAPKEYNAME) != null) {

					/* On considère que l'on montre ce volet du partage */
					this.facebooklayout.setVisibility(View.VISIBLE);

					/* On créé le listener pour le partage sur Facebook */
					facebooklistener = initFacebookListener();

					this.facebooklayout.setOnClickListener(facebooklistener);
					this.facebookbutton.setOnClickListener(facebooklistener);
				}

			}
		}
	}

	/**
	 * Initialisation du partage par email
	 * 
	 * @return Listener permettant le partage par email
	 */
	protected DialogMailToOnClickListener initMailListener() {
		// Called only once initView has checked that both entries are non-null, so toString does
		// not hit a null here.
		final CharSequence recipient = this.sharedinfos.get(ShareDialog.MAILRECIPIENT_MAPKEYNAME);
		return new DialogMailToOnClickListener(this.activity, recipient == null ? "" : recipient.toString(), this.sharedinfos.get(ShareDialog.MAILSUBJECT1_MAPKEYNAME).toString(),
				this.sharedinfos.get(ShareDialog.MAILCONTENT1_MAPKEYNAME).toString());
	}

	/**
	 * Initialisation du partage par Twitter
	 * 
	 * @return Listener permettant le partage sur Twitter
	 */
	protected TwitterShareOnClickListener initTwitterListener() {
		DialogTwitterShareOnClickListener twitterlistener = new DialogTwitterShareOnClickListener(this.activity, this.sharedinfos
				.get(ShareDialog.TWITTERTITLE_MAPKEYNAME).toString(), this.sharedinfos.get(ShareDialog.TWITTERURL_MAPKEYNAME).toString(), null);

		// When a via value is present, the first listener built without via is replaced by this
		// one.
		if (this.sharedinfos.get(ShareDialog.TWITTERVIA_MAPKEYNAME) != null) {
			twitterlistener = new DialogTwitterShareOnClickListener(this.activity, this.sharedinfos.get(ShareDialog.TWITTERTITLE_MAPKEYNAME)
					.toString(), this.sharedinfos.get(ShareDialog.TWITTERURL_MAPKEYNAME).toString(), this.sharedinfos
					.get(ShareDialog.TWITTERVIA_MAPKEYNAME).toString());
		}

		return twitterlistener;
	}

	/**
	 * Initialisation du partage par Facebook
	 * 
	 * @return Listener permettant le partage sur Facebook
	 */
	protected FacebookShareOnClickListener initFacebookListener() {
		final String title = this.sharedinfos.get(ShareDialog.FACEBOOKTITLE_MAPKEYNAME).toString();

		// Missing optional entries are passed to the Facebook listener as null rather than as
		// empty strings.
		String content = null, url = null, picture = null;
		if (this.sharedinfos.get(ShareDialog.FACEBOOKCONTENT_MAPKEYNAME) != null) {
			content = this.sharedinfos.get(ShareDialog.FACEBOOKCONTENT_MAPKEYNAME).toString();
		}
		if (this.sharedinfos.get(ShareDialog.FACEBOOKURL_MAPKEYNAME) != null) {
			url = this.sharedinfos.get(ShareDialog.FACEBOOKURL_MAPKEYNAME).toString();
		}
		if (this.sharedinfos.get(ShareDialog.FACEBOOKPICTURE_MAPKEYNAME) != null) {
			picture = this.sharedinfos.get(ShareDialog.FACEBOOKPICTURE_MAPKEYNAME).toString();
		}

		return new DialogFacebookShareOnClickListener((FacebookApplication) this.application, this.activity, title, content, url, picture);
	}
}
