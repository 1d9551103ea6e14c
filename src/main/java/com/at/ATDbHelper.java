/*
 * Keeps pending tag URLs in one local SQLite table so they can be read back oldest first and
 * removed once handled. insertUrl wraps a URL in an ATTagOperation and stores its content values,
 * getWaitTask rebuilds ATTagOperation objects from every row ordered by timestamp, and deleteUrl
 * removes one row by _id. Errors in insert, delete and close are logged or caught and returned as
 * false rather than thrown.
 */
package com.at;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ATDbHelper extends SQLiteOpenHelper {
	static final String TIME_STAMPS = "time_stamps";
	static final String URL = "url";
	static final String ID = "_id";

	private static final String DATABASE_NAME = "com.wayma.atDb";
	private static final int DATABASE_VERSION = 1;
	private static final String AT_TABLE_NAME = "tb_waitTask";
	/**
	 * IF NOT EXISTS lets this statement run without error when the table is already present.
	 */
	private static final String AT_TABLE_CREATE = "CREATE TABLE "
			+ "IF NOT EXISTS " + AT_TABLE_NAME + " (" + TIME_STAMPS
			+ " INTEGER NOT NULL , " + URL + " TEXT NOT NULL , " + ID
			+ " INTEGER PRIMARY KEY " + ");";
	private static final String WHERE_ID = ATDbHelper.ID + "=?";
	/**
	 * This order fixes the cursor positions read below: 0 is _id, 1 is url, 2 is the timestamp.
	 */
	private static final String[] COLUMNS = { ATDbHelper.ID, ATDbHelper.URL,
			ATDbHelper.TIME_STAMPS };
	/**
	 * Ascending timestamps return the oldest waiting task first.
	 */
	private static final String ORDER_BY = ATDbHelper.TIME_STAMPS + " ASC";

	public ATDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ATTag.outputLog("init database ATDbHelper", 0);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ATTag.outputLog("Create database on frist time use", 0);
		db.execSQL(AT_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean insertUrl(String url) {
		ATTagOperation atObj = new ATTagOperation(url);
		return insertUrl(atObj);
	}

	public boolean insertUrl(ATTagOperation atObj) {
		// Becomes true only if opening the database and calling insert throw no exception.
		boolean ret = false;
		try {
			ATTag.outputLog("save hits :" + atObj.getUrl(), 0);
			SQLiteDatabase ctldb = this.getWritableDatabase();
			ctldb.insert(AT_TABLE_NAME, null, atObj.getContentValue(0));
			ret = true;
		} catch (Exception ex) {
			ATTag.outputLog("insertUrl(ATTagOperation atObj) URL :"
					+ atObj.getUrl(), ex);
		}
		return ret;
	}

	public boolean deleteUrl(int id) {
		boolean ret = true;
		try {
			SQLiteDatabase ctldb = this.getWritableDatabase();
			// The id becomes the single bind argument for "_id=?", so 7 deletes only the row whose
			// _id is 7.
			ctldb.delete(AT_TABLE_NAME, WHERE_ID, new String[] { Integer
					.toString(id) });
			ATTag.outputLog("Delete record", 0);
		} catch (Exception ex) {
			ATTag.outputLog("DeleteUrl() ID :" + id, ex);
			ret = false;
		}
		return ret;
	}

	public boolean isOpen() {
		SQLiteDatabase ctldb = this.getReadableDatabase();
		return ctldb.isOpen();
	}

	public ArrayList<ATTagOperation> getWaitTask() {
		SQLiteDatabase ctldb = this.getReadableDatabase();
		Cursor c = null;
		ArrayList<ATTagOperation> result = new ArrayList<ATTagOperation>();
		try {
			c = ctldb.query(AT_TABLE_NAME, COLUMNS, null, null, null, null,
					ORDER_BY);
			if (c != null) {
				// The count check skips empty results; moveToFirst is needed because a cursor
				// starts before its first row.
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						// Reads by position per COLUMNS: url from index 1, id from index 0,
						// timestamp from index 2.
						result.add(new ATTagOperation(c.getString(1), c
								.getInt(0), c.getLong(2)));
					} while (c.moveToNext());
				}
				c.close();
			}
		} catch (Exception ex) {

		} finally {
			// Closes the cursor when an exception skips the close inside the try.
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return result;
	}

	public boolean closedb() {
		boolean ret = false;
		try {
			this.getWritableDatabase().close();
			ret = true;
		} catch (Exception ex) {

		}
		return ret;
	}

	public void outPrintRecord() {
		SQLiteDatabase ctldb = this.getReadableDatabase();
		Cursor c = null;
		try {
			c = ctldb.query(AT_TABLE_NAME, COLUMNS, null, null, null, null,
					null);
			/* Display Query Result */
			int i = 1;
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					// i is a 1-based print counter, not the stored _id, and rows come without
					// ORDER BY.
					ATTag.outputLog("ID:" + String.valueOf(i) + "URL"
							+ c.getString(1), 1);
					i++;
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {
			ATTag.outputLog("outPrintRecord()", ex);
		}
	}

	/**
	 * Returns the number of stored rows, or 0 when the table is empty or the query throws.
	 */
	public int getCount() {
		SQLiteDatabase ctldb = this.getReadableDatabase();
		Cursor c = null;
		int result = 0;
		try {
			c = ctldb.query(AT_TABLE_NAME, COLUMNS, null, null, null, null,
					ORDER_BY);
			if (c != null && c.getCount() > 0)
				result = c.getCount();
			c.close();
		} catch (Exception ex) {

		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return result;
	}
}
