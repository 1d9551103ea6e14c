/*
 * Wraps one SQLite database behind a helper and opens the writable handle lazily, closing it again
 * after each insert, update or delete. Subclasses supply the helper through getSQLiteHelper. The
 * second constructor instead builds its own helper and overwrites the database file with a copy of
 * a file at a given path. Queries leave the handle open, because the returned cursor reads from
 * it.
 */
package fr.torrolix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class GenericSQLiteDatabase {
	
	protected GenericSQLiteHelper sqLiteHelper;
	protected Context context;
	protected SQLiteDatabase database;
	protected String dataBasePath;
	
	public GenericSQLiteDatabase(final Context context, final String name, final int version){
		sqLiteHelper = getSQLiteHelper(context, name, version);
	}
	
	public GenericSQLiteDatabase(final Context context, final String filename, final String sourcefilepath) {
		this.context = context;
		// The path where the context keeps the database named filename, which the helper opens.
		this.dataBasePath = context.getDatabasePath(filename).getPath();
		this.sqLiteHelper = new GenericSQLiteHelper(context, filename, null, 1);
		// Opening and closing a readable database through the helper comes before the copy, which
		// then writes over the file at dataBasePath.
		this.sqLiteHelper.getReadableDatabase().close();
		this.createDatabaseFromFile(sourcefilepath, dataBasePath);
	}
	
	public abstract GenericSQLiteHelper getSQLiteHelper(final Context context, final String name, final int version);
	
	/**
	 * Fetches a writable handle only when none is held or the held one was closed. A failure is
	 * swallowed, so database may stay null and the callers' own catch blocks see the error that
	 * follows.
	 */
	public void open(){
		try {
			if(database == null || !database.isOpen())
				database = sqLiteHelper.getWritableDatabase();
		} catch (Exception e) {}
		
	}
	
	public void close(){
		try {
			if(database != null && database.isOpen())
				database.close();
		} catch (Exception e) {}
		
	}

	protected void createDatabaseFromFile(final String sourcefilepath, final String destfilepath){
		// Open your local db as the input stream
		try {

			InputStream input = new FileInputStream(sourcefilepath);
			// Path to the just created empty db
			// Open the empty db as the output stream
			OutputStream output = new FileOutputStream(destfilepath);
			// Transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the stream, which ends the loop; each pass writes only
			// the length bytes actually read into the 1024-byte buffer.
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			// Close the streams
			output.flush();
			output.close();
			input.close();
			this.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SQLiteDatabase getBDD(){
		return database;
	}
	 
	public long insert(final String table, final ContentValues values) {
		long returnValue = -1;
		try {
			open();
			returnValue = database.insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return returnValue;
	}

	public int update(final String table, final String whereClause, final ContentValues values) {

		int returnValue = -1;

		try {
			open();
			// No selection arguments are passed, so any values must already be written into
			// whereClause; -1 comes back when the call fails.
			returnValue = database.update(table, values, whereClause, null);
		} catch (Exception e) {
		} finally {
			close();
		}
		return returnValue;
	}

	public int delete(final String table, final String whereClause) {

		int returnValue = -1;

		try {
			open();
			returnValue = database.delete(table, whereClause, null);
		} catch (Exception e) {
		} finally {
			close();
		}
		return returnValue;
	}
	
	public Cursor executeQuery(String query) {
		Cursor c = null;
		try {
			open();
			// The database is not closed here, because closing it would leave the returned cursor
			// unable to read; closing is left to the caller, and null is returned on failure.
			c = database.rawQuery(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
	
	public final Context getContext() {
		return context;
	}

	public final void setContext(Context context) {
		this.context = context;
	}

}
