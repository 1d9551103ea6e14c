package com.at;

import android.content.ContentValues;

/**
 * One hit waiting to be sent: its URL, or the parameters to build it from, with the time it was made
 * and the id of its database row (NULL when it has none).
 */
public class ATTagOperation {

	/** The id of an operation that no database row holds. */
	static final int NULL = -1;

	private final ATParams params;
	private final int id;
	private final long timestamp;
	private String url;

	/**
	 * @param sendNow whether the hit goes out at once (OfflineModeNever, sendNow) or may wait for
	 *            the network (OfflineModeRequired); the queue handles both the same way.
	 */
	public ATTagOperation(String url, boolean sendNow, int id) {
		this(url, null, id, System.currentTimeMillis());
	}

	/**
	 * sendNow is not stored, so both kinds of hit build the same operation.
	 */
	public ATTagOperation(ATParams params, boolean sendNow, int id) {
		this(null, params, id, System.currentTimeMillis());
	}

	/**
	 * Never stored, so the id stays NULL.
	 */
	public ATTagOperation(String url) {
		this(url, null, NULL, System.currentTimeMillis());
	}

	/**
	 * For a hit read back from the database: keeps its stored row id and time instead of taking
	 * the current time.
	 */
	public ATTagOperation(String url, int id, long timestamp) {
		this(url, null, id, timestamp);
	}

	private ATTagOperation(String url, ATParams params, int id, long timestamp) {
		this.url = url;
		this.params = params;
		this.id = id;
		this.timestamp = timestamp;
	}

	public int getId() {
		return id;
	}

	public ATParams getParams() {
		return params;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** True for an operation that carries no hit: no URL and no parameters. */
	public boolean isEmpty() {
		// An empty URL counts as no URL; parameters alone make the operation non-empty.
		return (url == null || url.length() == 0) && params == null;
	}

	/** The database row of this hit: its URL and the time it was made; the database gives the id. */
	public ContentValues getContentValue(int flags) {
		// flags is not read. Only the URL and the time are written, never the parameters, so the
		// URL must be set before the row is stored.
		ContentValues values = new ContentValues();
		values.put(ATDbHelper.URL, url);
		values.put(ATDbHelper.TIME_STAMPS, timestamp);
		return values;
	}
}
