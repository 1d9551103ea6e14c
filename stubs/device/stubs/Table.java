/*
 * Stand-in base for the phone's content providers that Robolectric lacks: tables of rows kept in
 * memory, one for each path (a row's URI is its table's followed by its id), with insert, query,
 * update and delete, and selections of the forms the apps use ("column=?" with an argument, or
 * "column=value"). It keeps the cursors that its queries gave, so that one can tell whether the
 * app closed them.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Table extends ContentProvider {
	private final Map<String, Map<Long, ContentValues>> tables = new LinkedHashMap<>();
	private long next = 1;
	public final List<Cursor> cursors = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// Ids count across all tables, unlike SQLite's per-table row ids.
		long id = next++;
		ContentValues row = stored(values);
		row.put("_id", id);
		table(uri).put(id, row);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * The sort order is ignored: rows keep insertion order, where SQLite would sort them.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<ContentValues> found = select(uri, selection, args);
		Set<String> columns = new LinkedHashSet<>();
		if (projection != null) {
			columns.addAll(List.of(projection));
		} else {
			for (ContentValues row : table(uri).values()) {
				columns.addAll(row.keySet());
			}
		}
		MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
		for (ContentValues row : found) {
			List<Object> values = new ArrayList<>();
			for (String column : columns) {
				values.add(row.get(column));
			}
			cursor.addRow(values);
		}
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
		List<ContentValues> found = select(uri, selection, args);
		for (ContentValues row : found) {
			row.putAll(stored(values));
		}
		return found.size();
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		List<ContentValues> found = select(uri, selection, args);
		for (ContentValues row : found) {
			table(uri).remove(row.getAsLong("_id"));
		}
		return found.size();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** The values as SQLite keeps them: booleans as 1 or 0. */
	private static ContentValues stored(ContentValues values) {
		ContentValues row = new ContentValues(values);
		for (String key : values.keySet()) {
			if (values.get(key) instanceof Boolean) {
				row.put(key, values.getAsBoolean(key) ? 1 : 0);
			}
		}
		return row;
	}

	/** The table of a table's or a row's URI. */
	protected synchronized Map<Long, ContentValues> table(Uri uri) {
		List<String> path = uri.getPathSegments();
		String name = String.join("/", path.subList(0, id(uri) < 0 ? path.size() : path.size() - 1));
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	/** The row of a row URI, or null. */
	protected synchronized ContentValues row(Uri uri) {
		return id(uri) < 0 ? null : table(uri).get(id(uri));
	}

	private static long id(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
	}

	private List<ContentValues> select(Uri uri, String selection, String[] args) {
		List<ContentValues> found = new ArrayList<>();
		// a row's URI gives that row, or none
		ContentValues one = row(uri);
		for (ContentValues row : id(uri) < 0 ? table(uri).values() : one != null ? List.of(one) : List.<ContentValues>of()) {
			if (matches(row, selection, args)) {
				found.add(row);
			}
		}
		return found;
	}

	private static boolean matches(ContentValues row, String selection, String[] args) {
		if (selection == null || selection.trim().isEmpty()) {
			return true;
		}
		// Only one equality test is understood, where SQLite also takes AND, OR and other
		// operators.
		String[] parts = selection.split("=", 2);
		String column = parts[0].trim();
		String value = parts[1].trim();
		if (value.equals("?")) {
			value = args[0];
		}
		return value.equals(row.getAsString(column));
	}
}
