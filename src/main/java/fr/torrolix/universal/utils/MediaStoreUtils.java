/*
 * Links files on disk to the Android MediaStore through the application's content resolver. One
 * method inserts an audio file as a ringtone entry and returns the new content Uri. The other
 * finds the entry whose DATA column equals the file's absolute path and builds a Uri from its _ID.
 * Both return null when the file does not exist.
 */
package fr.torrolix.universal.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import fr.torrolix.universal.UniversalApplication;

import java.io.File;

public class MediaStoreUtils
{
	public static final Uri addAudioToMediaStore(File f, String title, String artist, String MIMEType)
	{
		Uri destUri = null;
		// Empty files are not registered and give null.
		if (f != null && f.exists() && (f.length() > 0))
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, title);
			values.put(MediaStore.MediaColumns.MIME_TYPE, MIMEType);
			values.put(MediaStore.Audio.Media.ARTIST, artist);
			// The entry is flagged as a ringtone only, not as notification, alarm or music.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			destUri =
					UniversalApplication.getUniversalApplicationInstance().getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath()), values);
		}
		return destUri;
	}

	public static final Uri getRingtoneUriFromRealPath(File f)
	{
		Uri destUri = null;
		if (f != null && f.exists())
		{
			// Look up the file's entry in the MediaStore
			Uri ringtoneMediaUri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());

			String[] projection =
			{ MediaStore.Audio.Media._ID };

			Cursor cur = UniversalApplication.getUniversalApplicationInstance().getContentResolver().query(ringtoneMediaUri, projection, MediaStore.Audio.Media.DATA + "=?",
					new String[] { f.getAbsolutePath() }, null);

			// When several rows match the path, the loop leaves mediaID at the last row's id.
			if (cur.getCount() > 0)
			{
				Long mediaID = null;
				while (cur.moveToNext())
				{
					mediaID = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media._ID));
				}

				// The id is appended to the volume's audio content Uri, giving a Uri that ends in
				// the _ID, for example ".../media/42".
				destUri = ContentUris.withAppendedId(ringtoneMediaUri, mediaID);
			}
			cur.close();
		}

		return destUri;
	}
}
