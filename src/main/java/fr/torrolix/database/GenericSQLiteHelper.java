package fr.torrolix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database whose content comes from a copied file, so it neither creates nor upgrades a
 * schema.
 */
public class GenericSQLiteHelper extends SQLiteOpenHelper {

	public GenericSQLiteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Left empty because the copied file already holds its tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * A higher version number still lands here, and the file is left as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
