package fr.torrolix.io;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Scanner;

/**
 * Reads and writes files in the app's cache directory, either as text or as Java-serialized
 * objects. Every name is resolved against the directory taken once in the constructor. Failures
 * are logged rather than thrown, and reading an object that cannot be deserialized removes its
 * file.
 */
public class FileUtilsCache {

	/*
	 * ------------------------------------------------------------------------
	 * ------------ Main attributes
	 * ---------------------------------------------
	 * ------------------------
	 */

	private File cache_dir;

	/*
	 * ------------------------------------------------------------------------
	 * ------------ Costructors
	 * ------------------------------------------------
	 * -------------------------
	 */

	public FileUtilsCache(Context ctxt) {
		cache_dir = ctxt.getCacheDir();
	}

	/*
	 * ------------------------------------------------------------------------
	 * ------------ Main methods
	 * ---------------------------------------------
	 * ------------------------
	 */

	public String getCachedFile(String filename) {
		Scanner scanner = null;
		try {

			scanner = new Scanner(new File(cache_dir, filename));
			StringBuffer buff = new StringBuffer();
			// Lines are appended without separators, so a file holding a, a newline, then b reads
			// back as ab. A missing or unreadable file gives an empty string, the same as an empty
			// file.
			while (scanner.hasNextLine())
				buff.append(scanner.nextLine());

			return buff.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (scanner != null)
				scanner.close();
		}
	}

	public void putCachedFile(String filename, String content) {
		FileWriter writer = null;
		try {

			// false for append means any earlier content of the file is replaced.
			writer = new FileWriter(new File(cache_dir, filename), false);
			writer.write(content);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void objectToFile(String filename, Object object) {
		try {
			
			OutputStream file = new FileOutputStream(new File(cache_dir, filename));
			OutputStream buffer = new BufferedOutputStream(file);
			ObjectOutput output = new ObjectOutputStream(buffer);
			try {
				output.writeObject(object);
			} catch (IOException ex) {
				Log.e("FileUtils", "", ex);
				// The write error is logged and rethrown, so the finally block still closes the
				// stream before the outer catch prints it.
				throw ex;
			} finally {
				output.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public Object FiletoObject(String filename) {
		Object object = null;
		try {
			File file_cache = new File(cache_dir, filename);
			// A missing file gives null without opening anything.
			if (file_cache != null && file_cache.exists()) {
				InputStream file = new FileInputStream(file_cache);
				InputStream buffer = new BufferedInputStream(file);
				ObjectInput input;
				try {
					input = new ObjectInputStream(buffer);
				} catch (IOException header) {
					// a file without a stream header is closed before it is dropped
					file.close();
					throw header;
				}
				try {
					object = input.readObject();
				} catch (ClassNotFoundException ieO) {
					Log.e("FileUtils", "", ieO);
					throw ieO;
				} finally {
					input.close();
				}

			} else {
				object = null;
			}

		} catch (ClassNotFoundException eO) {
			// A file that failed to deserialize, because of an unknown class or an I/O error, is
			// deleted so that later reads do not fail on it again, and null is returned.
			delete(filename);
			eO.printStackTrace();
		} catch (IOException ieO) {
			delete(filename);
			ieO.printStackTrace();
		}
		return object;
	}

	public void delete(String filename) {
		try {
			File file_cache = new File(cache_dir, filename);
			if (file_cache != null && file_cache.exists()) {
				// Deleting a name that does not exist does nothing.
				file_cache.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
