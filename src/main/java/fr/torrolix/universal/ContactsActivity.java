/*
 * Shows the device contacts that ContactsApiUtil returns for the ringtone URI passed as an intent
 * extra, with a search box that narrows the list. The full list stays in items, and each keystroke
 * rebuilds sorted_items from it and sets a new ContactsAdapter on the list view, always with the
 * same parsed ringtone URI. Without the extra, only a toast is shown.
 */
package fr.torrolix.universal;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import fr.torrolix.universal.contact.ContactsAdapter;
import fr.torrolix.universal.contact.ContactsApiUtil;
import fr.torrolix.universal.contact.ContactsItem;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends Activity
{
	private Uri m_current_ringtone_uri;
	private ListView listView;
	private EditText editText;
	int textlength=0;
	private ArrayList<ContactsItem> items;
	private List<ContactsItem> sorted_items = new ArrayList<ContactsItem>();
	public static final String RINGTONE_URI_EXTRANAME = "ringtone_uri";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_contacts);

		ContactsApiUtil util = new ContactsApiUtil(this);
		
		// Both a missing intent and a missing extra show the notice, and no list or search box is
		// set up.
		if (getIntent() == null || getIntent().getStringExtra(ContactsActivity.RINGTONE_URI_EXTRANAME) == null)
		{
			Toast toast = Toast.makeText(this, R.string.message_toast_contact_button_notfound, Toast.LENGTH_LONG);
			toast.show();
		}
		else
		{
			String ringtoneUri = getIntent().getStringExtra(ContactsActivity.RINGTONE_URI_EXTRANAME);
			m_current_ringtone_uri = Uri.parse(ringtoneUri);
			
			items = util.getContacts(ringtoneUri);
			
			// A null or empty result sets up neither the adapter nor the search box.
			if(items != null && items.size() > 0)
			{
				// The filter clears and refills this copy, so the full list in items is never
				// emptied.
				sorted_items = (ArrayList<ContactsItem>) items.clone();
				
				ContactsAdapter adapter = new ContactsAdapter(this, R.layout.item_contacts, items, Uri.parse(ringtoneUri));
				
				listView = (ListView) findViewById(R.id.listView1);
				
				editText = (EditText) findViewById(R.id.searchEditText);
				
				editText.addTextChangedListener(new TextWatcher()
				{	
					@Override
					public void afterTextChanged(Editable s)
					{
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						textlength = editText.getText().length();
						sorted_items.clear();
						for (int i = 0; i < items.size(); i++)
						{
							// Names shorter than the typed text are skipped, which also keeps
							// subSequence in range.
							if (textlength <= items.get(i).getName().length())
							{
								// This is a case-insensitive prefix match: typing "an" keeps
								// "Anna", whose first two characters are "An".
								if (editText.getText().toString().equalsIgnoreCase((String) items.get(i).getName().subSequence(0,textlength)))
								{
									sorted_items.add(items.get(i));
								}
							}
							listView.setAdapter(new ContactsAdapter(ContactsActivity.this, R.layout.item_contacts, sorted_items, m_current_ringtone_uri));
						}
						
					}
				});
							
				listView.setAdapter(adapter);
			}
		}
	}
}
