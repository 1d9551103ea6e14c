/*
 * Stand-in for the phone's media provider (authority "media"), which Robolectric lacks: the audio
 * rows that apps register (_data, title, mime_type, artist, is_ringtone...), queried by _data or
 * by row URI, deleted by _data; a row's type is its mime_type and its content is its file.
 */
package stubs;

import android.content.ContentValues;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends Table {
	public static final String AUTHORITY = "media";

	@Override
	public String getType(Uri uri) {
		ContentValues row = row(uri);
		return row == null ? null : row.getAsString("mime_type");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		ContentValues row = row(uri);
		if (row == null || row.getAsString("_data") == null) {
			throw new FileNotFoundException(uri.toString());
		}
		// The mode is ignored and the file always opens read-only, unlike the phone's provider,
		// which honours write modes.
		return ParcelFileDescriptor.open(new File(row.getAsString("_data")), ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
