/*
 * Checks that a database subclass starts from a copy of a prebuilt SQLite file and can then
 * insert, update, delete and query it. The prebuilt file is first written with the platform API in
 * the cache directory and then passed by path to Songs, which names its own database songs.db.
 */
package fr.torrolix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GenericSQLiteDatabaseTest {

	private static class Songs extends GenericSQLiteDatabase {
		Songs(Context context, String prebuilt) {
			super(context, "songs.db", prebuilt);
		}

		@Override
		public GenericSQLiteHelper getSQLiteHelper(Context context, String name, int version) {
			return new GenericSQLiteHelper(context, name, null, version);
		}
	}

	/**
	 * Reads the first column of every row, ending each value with a semicolon, and closes the
	 * cursor, so each call needs a fresh cursor.
	 */
	private static String titles(Cursor cursor) {
		StringBuilder titles = new StringBuilder();
		while (cursor.moveToNext()) {
			titles.append(cursor.getString(0)).append(';');
		}
		cursor.close();
		return titles.toString();
	}

	@Test
	public void copiesAPrebuiltDatabaseThenWritesAndReadsIt() {
		Context context = RuntimeEnvironment.getApplication();
		File prebuilt = new File(context.getCacheDir(), "prebuilt.db");
		SQLiteDatabase source = SQLiteDatabase.openOrCreateDatabase(prebuilt, null);
		source.execSQL("CREATE TABLE songs (_id INTEGER PRIMARY KEY, title TEXT)");
		source.execSQL("INSERT INTO songs (title) VALUES ('Blue Sky')");
		source.close();

		Songs songs = new Songs(context, prebuilt.getPath());
		assertEquals("Blue Sky;", titles(songs.executeQuery("SELECT title FROM songs")));
		ContentValues values = new ContentValues();
		values.put("title", "Night Train");
		// The copied table already holds row 1, so insert returns 2 as the new row's id.
		assertEquals(2, songs.insert("songs", values));
		values.put("title", "Night Bus");
		// Update returns the number of rows changed; only _id=2 matches, so 1.
		assertEquals(1, songs.update("songs", "_id=2", values));
		assertEquals("Blue Sky;Night Bus;", titles(songs.executeQuery("SELECT title FROM songs ORDER BY _id")));
		assertEquals(1, songs.delete("songs", "title='Blue Sky'"));
		assertEquals("Night Bus;", titles(songs.executeQuery("SELECT title FROM songs")));
		// The copy lands at the app's database path under the subclass's name.
		assertTrue(context.getDatabasePath("songs.db").isFile());
	}
}
