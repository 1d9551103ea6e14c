/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), which Robolectric
 * lacks: the address book's contacts (_id, display_name, custom_ringtone, photo_id), updated by
 * _id, and each contact's photo (contacts/<id>/photo, its data15 blob).
 */
package stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsProvider extends Table {
	public static final String AUTHORITY = ContactsContract.AUTHORITY;
	private final Map<Long, byte[]> photos = new HashMap<>();

	/** Adds a contact, with a photo of that colour unless it is 0; returns its id. */
	public long add(String name, int photo) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		values.putNull(ContactsContract.Contacts.CUSTOM_RINGTONE);
		values.putNull(ContactsContract.Contacts.PHOTO_ID);
		long id = Long.parseLong(insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment());
		if (photo != 0) {
			Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(photo);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			photos.put(id, png.toByteArray());
			table(ContactsContract.Contacts.CONTENT_URI).get(id).put(ContactsContract.Contacts.PHOTO_ID, id);
		}
		return id;
	}

	/** The phone's address book. */
	public ContactsProvider fill() {
		add("Alice Martin", Color.rgb(0xC0, 0x39, 0x2B));
		add("Bob Durand", 0);
		add("Joe Lambert", Color.rgb(0x29, 0x80, 0xB9));
		add("John Smith", 0);
		add("Zoe Bernard", 0);
		return this;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 3 && path.get(2).equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.Photo.PHOTO});
			byte[] photo = photos.get(Long.parseLong(path.get(1)));
			if (photo != null) {
				cursor.addRow(new Object[] {photo});
			}
			return cursor;
		}
		return super.query(uri, projection, selection, args, order);
	}
}
