/*
 * Binds a list of contacts to rows with a photo, a name and a checkbox. Ticking a box gives that
 * contact the ringtone passed in at construction, and unticking clears the contact's ringtone.
 * Rows are recycled: each row keeps a ViewHolder in its tag, and the checkbox tag points at the
 * item the row currently shows, so the one listener made per row acts on whichever contact is
 * bound. Writes go through ContactsApiUtil, and the context must be an Activity because getView
 * casts it to one to inflate rows.
 */
package fr.torrolix.universal.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fr.torrolix.universal.R;

import java.util.List;

public class ContactsAdapter extends ArrayAdapter<ContactsItem> {
	private Context m_context;
	private int m_layoutResourceId;    
	private List<ContactsItem> m_items = null;
	/**
	 * Ringtone written to a contact when its box is ticked; nothing here changes it after
	 * construction.
	 */
	private Uri m_current_ringtone_uri = null;
	private ContactsApiUtil m_util = null;
    
    public ContactsAdapter(Context context, int layoutResourceId, List<ContactsItem> items, Uri currentRingtoneUri) {
        super(context, layoutResourceId, items);
        m_layoutResourceId = layoutResourceId;
        m_context = context;
        m_items = items;
        m_current_ringtone_uri = currentRingtoneUri;
        m_util = new ContactsApiUtil(context);
    } 

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        
		if (row == null) {
			LayoutInflater inflater = ((Activity)m_context).getLayoutInflater();
			row = inflater.inflate(m_layoutResourceId, parent, false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.imgIcon = (ImageView)row.findViewById(R.id.imgIcon);
			viewHolder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
			viewHolder.checkbox = (CheckBox) row.findViewById(R.id.check);
			viewHolder.checkbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
				@Override
			    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    	// The item is read from the tag when the event fires, not captured, because
			    	// the row may since have been rebound to another position.
			    	ContactsItem item = (ContactsItem)viewHolder.checkbox.getTag();
					// Only react to real changes, not to rebinding of a recycled row
					if (item.getChecked().booleanValue() != buttonView.isChecked()) {
						item.setChecked(buttonView.isChecked());
	    				if (item.getChecked()) {
	    					
	    					// The item is already marked checked whichever branch runs; only the
	    					// toast text differs.
	    					if (m_util.setContactCustomRingtone(item.getId(), m_current_ringtone_uri)) {
	    						Toast toast = Toast.makeText(m_context, m_context.getString(R.string.message_toast_ringtone_contact_ok) + " " + item.getName(), Toast.LENGTH_SHORT);
	    	            		toast.show();
	    					} else {
	    						Toast toast = Toast.makeText(m_context, m_context.getString(R.string.message_toast_ringtone_contact_ko) + " " + item.getName(), Toast.LENGTH_SHORT);
	    	            		toast.show();
	    					}
	    				} else {
	    					// Unticking writes a null ringtone, which clears the contact's custom
	    					// ringtone; its result is ignored and no toast is shown.
	    					m_util.setContactCustomRingtone(item.getId(), null);
	    				}
	    			}
			    }
			});
			row.setTag(viewHolder);
			// Both branches set the checkbox tag before setChecked below, since setChecked can
			// fire the listener, which reads the tag.
			viewHolder.checkbox.setTag(m_items.get(position));
		}
		else {
			((ViewHolder)row.getTag()).checkbox.setTag(m_items.get(position));
		}

		ContactsItem item = m_items.get(position);
		ViewHolder holder = (ViewHolder)row.getTag();

		holder.txtTitle.setText(item.getName());

		// Here the item already holds this value, so the listener sees equal values and writes
		// nothing; binding never touches the contacts.
		holder.checkbox.setChecked(item.getChecked());
		
        if (item.getPhoto() != null) {
			holder.imgIcon.setImageBitmap(item.getPhoto());
		} else {
			// Contacts without a photo get the default thumbnail, decoded again on every bind.
			Bitmap defaultImage = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.defaultthumbnail);
			holder.imgIcon.setImageBitmap(defaultImage);
		}

        return row;
    }

	static class ViewHolder {
		protected ImageView imgIcon;
		protected TextView txtTitle;
		protected CheckBox checkbox;
	}
    
}
