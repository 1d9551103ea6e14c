/*
 * Wraps the contacts provider and the media store for ringtone work. It reads contacts into
 * ContactsItem lists, registers, finds and removes audio files as media store rows keyed by their
 * absolute path, and writes either the device default ringtone or one contact's custom ringtone.
 * The URI returned by addAudioToMediaStore or getRingtoneUriFromRealPath is the kind that can be
 * passed to setDefaultRingtone or setContactCustomRingtone. Every query goes through the one
 * context given to the constructor.
 */
package fr.torrolix.universal.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * getTitleFromURI, which getContacts calls, casts the context to Activity, so it must be
 * constructed with one.
 */
public class ContactsApiUtil {
	private Context m_context = null;
	
	public ContactsApiUtil(Context context) {
		m_context = context;
	}
	
	/**
	 * Lists every contact unchecked, reading id, name, custom ringtone and photo id from each row,
	 * and returns null rather than an empty list when there are no contacts. The ringtone title
	 * and photo URI are only logged.
	 */
	public ArrayList<ContactsItem> getContacts() {
		ContentResolver cr = m_context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		
		if (cur.getCount() > 0) {
			ArrayList<ContactsItem> list = new ArrayList<ContactsItem>();
			while (cur.moveToNext()) {    
				String id = cur.getString(cur.getColumnIndex( ContactsContract.Contacts._ID ));
				String displayName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String ringtonePath = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
				String photoPath = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
				if (photoPath != null)
					Log.v("debug", "photo: " + getPhotoUri(id).toString());
				
				String title = "";
				Log.v("debug", "id: " + id + " displayName: " + displayName);
				Log.v("debug", "original ringtonePath" + ringtonePath);
				if (ringtonePath == null) {	
					Log.v("debug", "custom ringtone : " + ringtonePath);
				} else {
					Log.v("debug", "content index: " + ringtonePath.indexOf("content://"));
					if (ringtonePath.indexOf("content://media") == 0) {
						title = getTitleFromURI(Uri.parse(ringtonePath));
					}		
					Log.v("debug", "ringtonepath: " + Uri.parse(ringtonePath));
					Log.v("debug", "title: " + title);
				}
				// The id column comes back as a string and is parsed as a long; the photo is read
				// from the provider once per contact.
				list.add(new ContactsItem(Long.parseLong(id), loadContactPhoto(cr, Long.parseLong(id)), displayName, false));
			}
			cur.close();
			return list;
		} else {
			cur.close();
			return null;
		}
	}
	
	public ArrayList<ContactsItem> getContacts(String ringtoneUri) {
		ContentResolver contentResolver = m_context.getContentResolver();
		Cursor cur = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cur.getCount() > 0) {
			ArrayList<ContactsItem> list = new ArrayList<ContactsItem>();
			while (cur.moveToNext()) {    
				String id = cur.getString(cur.getColumnIndex( ContactsContract.Contacts._ID ));
				String displayName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String ringtonePath = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
				String photoPath = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
				if (photoPath != null)
					Log.v("debug", "photo: " + getPhotoUri(id).toString());
				
				String title = "";
				Log.v("debug", "id: " + id + " displayName: " + displayName);
				Log.v("debug", "original ringtonePath" + ringtonePath);
				Boolean checked = false;
				if (ringtonePath == null) {	
					Log.v("debug", "custom ringtone : " + ringtonePath);
				} else {
					Log.v("debug", "content index: " + ringtonePath.indexOf("content://"));
					if (ringtonePath.indexOf("content://media") == 0) {
						title = getTitleFromURI(Uri.parse(ringtonePath));
						if (ringtonePath.equals(ringtoneUri))
							checked = true;
					}
					
					Log.v("debug", "ringtonepath: " + Uri.parse(ringtonePath));
					Log.v("debug", "title: " + title);
				}
				list.add(new ContactsItem(Long.parseLong(id), loadContactPhoto(contentResolver, Long.parseLong(id)), displayName, checked));
			}
			cur.close();
			return list;
		} else {
			cur.close();
			return null;
		}
	}
	
	/**
	 * Inserts a media store row for dir/filename flagged only as a ringtone, into the audio table
	 * chosen from the file's path. Returns the new row's URI, or null when the file isn't on disk.
	 */
	public Uri addAudioToMediaStore(String dir, String filename, String name, String artist, String MIMEType) {
		Uri uri = null;
		File file = new File(dir, filename);
		Log.v("debug", "ringtone file: " + file.getAbsolutePath() + " exist?" + file.exists());
		
		if (file.exists()){
	      	ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, name);
			values.put(MediaStore.MediaColumns.MIME_TYPE, MIMEType);
			values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			
			uri = m_context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
		}
		
		return uri;
	}
	
	/**
	 * Deletes media store rows whose DATA column equals the file's absolute path and returns how
	 * many went. It returns 0 without a query when the file is absent, even if a row for that path
	 * remains.
	 */
	public int deleteAudioFromMediaStore(String dir, String filename) {
		int count = 0;
		File file = new File(dir, filename);
		
		if (file.exists()) {
			count = m_context.getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()),
					MediaStore.Audio.Media.DATA + "=?", new String[] {file.getAbsolutePath()});
		}
		
		return count;
	}

	/**
	 * Finds the media store row for dir/filename by absolute path and returns its content URI.
	 * With several matches the last row's id wins, and with none the result is null.
	 */
	public Uri getRingtoneUriFromRealPath(String dir, String filename) {
		Uri ringtoneUri = null;
		File file = new File(dir, filename);
		
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		String[] projection = {BaseColumns._ID};
		Cursor cur = m_context.getContentResolver().query(uri, projection, MediaStore.Audio.Media.DATA + "=?", new String[] {file.getAbsolutePath()}, null);
		Long id = null;
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				id = cur.getLong(cur.getColumnIndex(BaseColumns._ID));
			}
			ringtoneUri = ContentUris.withAppendedId(uri, id);
		}
		cur.close();
		return ringtoneUri;
	}
	
	/**
	 * Cuts at the last dot: "a.b.ogg" gives "a.b", ".mp3" gives "", and a name with no dot gives
	 * null.
	 */
	public String getFileNameNoExtension(String filename) {
		String result = null;
        int i = filename.lastIndexOf(".");
        if ( i != -1) {
            result = filename.substring(0, i);
        }
        return result;
	}
	
	/**
	 * Returns what follows the last dot: "a.b.ogg" gives "ogg", "song." gives "", and no dot gives
	 * null.
	 */
	public String getFileExtension(String filename) {
		String result = null;
        int i = filename.lastIndexOf(".");
        if ( i != -1) {
            result = filename.substring(i + 1, filename.length());
        }
        return result;
	}
	
	/**
	 * Appends Contacts.Photo.CONTENT_DIRECTORY to the contact's URI; contactId must parse as a
	 * long.
	 */
	public Uri getPhotoUri(String contactId) {
		Uri uri = null;
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        uri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
	    return uri;
	}
	
	/**
	 * Returns the media TITLE column; returns null for no rows.
	 */
	public String getTitleFromURI(Uri contentUri) {
		String result = null;
		String[] proj = {MediaStore.MediaColumns.TITLE};
		// managedQuery hands the cursor to the Activity to manage, so it is not closed here as the
		// other cursors are.
		Cursor cursor = ((Activity)m_context).managedQuery(contentUri, proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause
		if (cursor.getCount() > 0) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
		}
		return result;
	}
	
	/**
	 * Returns null when the contact has no photo stream; otherwise the decoded bitmap, which can
	 * itself be null if the data doesn't decode.
	 */
	public Bitmap loadContactPhoto(ContentResolver cr, long contactId) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
	    if (input == null) {
	        return null;
	    } 
	    return BitmapFactory.decodeStream(input);
	}
	
	/**
	 * Sets the system default phone ringtone. Any exception, including a refused settings write,
	 * is logged and turned into false.
	 */
	public Boolean setDefaultRingtone(Uri ringtoneUri) {
		Boolean result = false;
    	try {
    		Log.v("debug", "setDefaultRingtone url: " + ringtoneUri);
    		RingtoneManager.setActualDefaultRingtoneUri(m_context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);

    		result = true;
    	} catch (Exception e) {
    		Log.e("exception", e.toString());
    	}
    	return result;
	}
	
	/**
	 * A null ringtoneUri stores null, clearing the custom ringtone. Returns true when at least one
	 * row matched the _ID filter, so an unknown id gives false.
	 */
	public Boolean setContactCustomRingtone(Long contactId, Uri ringtoneUri) {
		ContentValues cValues = new ContentValues();
		if (ringtoneUri != null)
			cValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
		else
			cValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, (String) null);
		
		int num = m_context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, cValues, ContactsContract.Contacts._ID +"="+contactId, null);
		
		return num != 0;
	}
	
}
