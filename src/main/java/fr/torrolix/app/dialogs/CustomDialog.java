package fr.torrolix.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Classe usuelle des Dialogues
 * 
 */
public class CustomDialog extends Dialog {

	/** Integer vers la vue du Dialogue */
	protected int dialogviewresid;

	/** Dialogue sous forme de vue */
	protected View dialogview;

	/** Option d'affichage du titre de l'Activité qui possède le Dialogue */
	protected boolean withdefaulttitle;

	/**
	 * Constructeur usuelle
	 * 
	 * @param context
	 *            a Context object
	 */
	public CustomDialog(final Context context) {
		super(context);
	}

	/**
	 * Constructeur usuelle
	 * 
	 * @param context
	 *            a Context object
	 * @param withtitle
	 *            présente le titre de l'Activité
	 */
	public CustomDialog(final Context context, final boolean withtitle) {
		super(context);
		withdefaulttitle = withtitle;
	}

	/**
	 * Constructeur usuelle
	 * 
	 * @param context
	 *            a Context object
	 * @param dialogviewresid
	 *            Integer vers la vue du Dialogue
	 */
	public CustomDialog(final Context context, final int dialogviewresid) {
		super(context);
		this.dialogviewresid = dialogviewresid;
	}

	/**
	 * Constructeur usuelle
	 * 
	 * @param context
	 *            a Context object
	 * @param dialogview
	 *            Dialogue sous forme de vue
	 */
	public CustomDialog(final Context context, final View dialogview) {
		super(context);
		this.dialogview = dialogview;
	}

	/**
	 * Constructeur usuelle
	 * 
	 * @param context
	 *            a Context object
	 * @param withtitle
	 *            présente le titre de l'Activité
	 * @param dialogview
	 *            Dialogue sous forme de vue
	 */
	public CustomDialog(final Context context, final boolean withtitle, final View dialogview) {
		// Unlike the other constructors this one chains through this(context); the only effect is
		// the same super(context) call.
		this(context);
		withdefaulttitle = withtitle;
		this.dialogview = dialogview;
	}

	/**
	 * Constructeur usuelle
	 * 
	 * @param context
	 *            a Context object
	 * @param withtitle
	 *            présente le titre de l'Activité
	 * @param dialogviewresid
	 *            Integer vers la vue du Dialogue
	 */
	public CustomDialog(final Context context, final boolean withtitle, final int dialogviewresid) {
		super(context);
		withdefaulttitle = withtitle;
		this.dialogviewresid = dialogviewresid;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a title the window feature must be requested before any content view is set; it
		// is done here, ahead of both setContentView calls, because Android rejects the request
		// once content exists.
		if (!withdefaulttitle) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// A layout id of zero or below is treated as "no layout", so a dialog built from a View
		// alone skips this step.
		if (dialogviewresid > 0) {
			setContentView(dialogviewresid);
		}

		// When both a layout id and a View are set, the View is applied last and replaces the
		// inflated layout.
		if (dialogview != null) {
			setContentView(dialogview);
		}
		
		// Subclasses find their child views in initView, so it must run after the content view is
		// set or findViewById returns null.
		initView();
	}
	

	/**
	 * Initialise le dialogue
	 */
	protected void initView(){

	}

	/**
	 * @return the withtitle
	 */
	public boolean withTitle() {
		return withdefaulttitle;
	}

	/**
	 * @param withttitle
	 *            the withtitle to set
	 */
	public void setWithTitle(final boolean withttitle) {
		// Only takes effect if called before the dialog is first created, since the title feature
		// is read once in onCreate.
		withdefaulttitle = withttitle;
	}

	/**
	 * @return the dialogviewresid
	 */
	public int getDialogViewResID() {
		return dialogviewresid;
	}

	/**
	 * @param dialogviewresid
	 *            the dialogviewresid to set
	 */
	public void setDialogViewResID(final int dialogviewresid) {
		// Like the view setter, a change after onCreate has run is not applied to a dialog that is
		// already built.
		this.dialogviewresid = dialogviewresid;
	}

	/**
	 * @return the dialogview
	 */
	public View getDialogView() {
		return dialogview;
	}

	/**
	 * @param dialogview
	 *            the dialogview to set
	 */
	public void setDialogView(final View dialogview) {
		this.dialogview = dialogview;
	}

}
