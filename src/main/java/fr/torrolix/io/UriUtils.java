package fr.torrolix.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers that resolve content uris to paths and create targets for camera images and videos.
 */
public class UriUtils {

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * Returns null when the context or uri is null, when no row matches, or when the result has no
	 * DATA column.
	 */
	public static final String getPathFromContentUri(Context context,
			Uri contentUri) {
		String path = null;
		if (context != null && contentUri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(contentUri,
					projection, null, null, null);
			// a uri that matches no row has no path
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index >= 0)
					path = cursor.getString(column_index);
			}
			cursor.close();
		}
		return path;
	}

	/** Create a MediaStore Uri for saving an image or video */
	public static Uri getOutputMediaFileUri(Context context, int type) {
		// Names have second resolution, so two calls in the same second get the same title.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String fileName = null;
		ContentValues values = new ContentValues();
		Uri r = null;
		// Any type other than image or video inserts nothing and returns null.
		if (type == MEDIA_TYPE_IMAGE) {
			fileName = "IMG_" + timeStamp + ".jpg";
			values.put(MediaStore.Images.Media.TITLE, fileName);
			values.put(MediaStore.Images.Media.DESCRIPTION,
					"Image capture by camera");
			// Each call adds a MediaStore row right away, whether or not anything is written to it
			// later.
			r = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else if (type == MEDIA_TYPE_VIDEO) {
			fileName = "VID_" + timeStamp + ".mp4";
			values.put(MediaStore.Video.Media.TITLE, fileName);
			values.put(MediaStore.Video.Media.DESCRIPTION,
					"Video capture by camera");
			r = context.getContentResolver().insert(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}

		return r;
	}

	/** Create a file Uri for saving an image or video */
	public static Uri getOutputMediaFileUri(int type) {
		File file = getOutputMediaFile(type);
		// A null file, from a failed directory or an unknown type, becomes a null uri.
		return file == null ? null : Uri.fromFile(file);
	}

	/** Create a File for saving an image or video */
	public static File getOutputMediaFile(int type) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(), "MyCameraApp");
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// Existence is checked first because mkdirs returns false for a directory that is
			// already there.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		// Only the path is built here; the file itself is not created.
		return mediaFile;
	}

}
