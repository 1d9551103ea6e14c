package fr.torrolix.app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.torrolix.R;
import fr.torrolix.utils.GoogleCalendarUtils;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * Boite de dialogue pour choisir le calendrier sur lequel ajouter l'événement. Il faut envoyer la HashMap correspondant
 * à la liste des comptes de bureaux existants sous forme associée : NomDuCompte/IdCalendar et le contexte.
 * 
 */
public class SelectCalendarDialog extends CustomDialog {
	/**
	 * A soft reference, so the dialog does not hold the context strongly; cont.get() can return
	 * null once it is collected.
	 */
	private SoftReference<Context> cont;
	private String calId = null;
	private Map<String, String> accounts;
	private ListView accountListView;
	private String dialogTitle;

	/**
	 * Fenetre de choix de calendrier pour l'ajout via Intent :
	 * 
	 * @param context
	 *            Le contexte de l'application
	 * @param title
	 *            Le titre de la fenetre
	 */
	public SelectCalendarDialog(final Context context, final String title) {
		super(context, false, R.layout.select_calendar_dialog);
		cont = new SoftReference<Context>(context);
		accounts = GoogleCalendarUtils.getCalendarsInfos(context);
		// A null title falls back to the choose_calendar_account string.
		dialogTitle = (title == null) ? context.getResources().getString(R.string.choose_calendar_account) : title;
	}

	/**
	 * Fenetre de choix de calendrier pour l'ajout via Intent :
	 * 
	 * @param context
	 *            Le contexte de l'application
	 * @param newaccounts
	 *            Tableau associatif des comptes et id de calendriers
	 * @param title
	 *            Le titre de la fenetre
	 */
	public SelectCalendarDialog(final Context context, final Map<String, String> newaccounts, final String title) {
		super(context, false, R.layout.select_calendar_dialog);
		cont = new SoftReference<Context>(context);
		accounts = newaccounts;
		dialogTitle = (title == null) ? context.getResources().getString(R.string.choose_calendar_account) : title;
	}

	@Override
	protected void initView() {
		accountListView = (ListView) findViewById(R.id.calendarsListView);
		TextView textView = (TextView) findViewById(R.id.selectCalendarDialogTitle);
		textView.setText(dialogTitle);

		if ((accounts != null) && (accounts.keySet() != null)) {
			// The keys are copied into an array once, so click positions map to the same order the
			// adapter displays.
			final String[] keys = accounts.keySet().toArray(new String[0]);

			ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(cont.get(), android.R.layout.simple_list_item_1, keys);
			accountListView.setAdapter(listAdapter);

			accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> a, final View v, final int position, final long id) {
					// Reads the key from the captured array rather than from the map, which gives
					// no order guarantee by index.
					String s = keys[position];
					// calId stays null unless an item is clicked, so a caller reading getCalId
					// after dismissal must handle null as "no choice made".
					calId = accounts.get(s);

					dismiss();
				}
			});
		}
	}

	/**
	 * @return L'id du calendrier choisi
	 */
	public String getCalId() {
		return calId;
	}

	public void setCalId(final String calId) {
		this.calId = calId;
	}
}
