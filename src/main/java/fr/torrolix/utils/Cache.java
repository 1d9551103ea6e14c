package fr.torrolix.utils;

import android.content.Context;
import android.util.Log;

import fr.torrolix.io.HttpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache générique d'objets en mémoire. Les objets sont conservés via des
 * softreference, afin de pouvoir rapidement libérer de la mémoire.
 * <p>
 * Les méthodes saveObjectInFile et getObjectFromFile permettent en plus de
 * sauvegarder les objets dans un fichier du répertoire de cache de
 * l'application, afin de les récupérer lorsque l'objet en mémoire a expiré et
 * qu'aucun réseau n'est disponible.
 * </p>
 */
public class Cache<E> {
	/**
	 * Duration constants in milliseconds, the unit used by ttl and by the stored dates.
	 */
	public static final int TIME_SECOND = 1000;
	public static final int TIME_MINUTE = 60000;
	public static final int TIME_HOUR = 3600000;
	/**
	 * Keyed by name; one entry per name, so a second put under the same name replaces the first
	 * and resets its date.
	 */
	protected Map<String, CachedObject> cached;

	public Cache() {
		this.cached = new HashMap<String, CachedObject>();
	}

	/**
	 * Permet de mettre un objet en cache, et de le sauvegarder comme une
	 * softreference
	 * 
	 * 
	 * @param name
	 * @param object
	 * @return l'objet sauvegardé en cache
	 */
	public synchronized E put(String name, E object) {
		// A null name or null object is ignored and nothing is stored, but the object is still
		// returned to the caller.
		if (name != null && object != null) {
			cached.put(name, new CachedObject(object));
		}
		return object;
	}

	/**
	 * Permet de mettre un objet en cache, et de le sauvegarder en fichier, afin
	 * de permettre la recherche d'objets non présents en mémoire, mais toutefois
	 * accessibles.
	 * 
	 * @param context
	 * @param name
	 * @param object
	 * @return l'objet sauvegardé en cache
	 */
	public synchronized E put(Context context, String name, E object) {
		if (name != null && object != null) {
			put(name, object);
			if (context != null) {
				// The file name is derived from the MD5 of the key, so the same name always maps
				// to the same file, and a new put overwrites it.
				saveObjectInFile(context, "f" + SecurityUtils.getMD5(name) + ".save", object);
			}
		}
		return object;
	}

	/**
	 * Returns null when the name is unknown, when the soft reference has been cleared, or when
	 * more than ttl milliseconds have passed since the put.
	 */
	public synchronized E get(String name, long ttl) {

		if (name != null) {
			CachedObject cachedobject = cached.get(name);
			if (cachedobject != null && cachedobject.getCachedObject() != null) {
				E object = cachedobject.getCachedObject();
				// An expired entry stays in the map; it is only hidden from the caller, not
				// removed.
				if (hasExpired(cachedobject.getUpdatedDate(), ttl)) {
					object = null;
				}
				return object;
			}
		}
		return null;
	}

	/**
	 * Permet d'obtenir un élément dans le cache, afin d'éviter que l'on
	 * télécharge des données que l'on a déjà. Si l'élément a expiré et
	 * qu'aucun réseau n'est actif, il est relu depuis son fichier.
	 * 
	 * @param context
	 * @param name
	 * @param ttl
	 * @return
	 */
	public synchronized E get(Context context, String name, long ttl) {
		// A null context makes this return null even when the object is in memory.
		if (name != null && context != null) {
			CachedObject cachedobject = cached.get(name);
			// The file is consulted offline, when the memory entry has expired or is gone (a new
			// process, or a cleared soft reference).
			if (cachedobject != null && cachedobject.getCachedObject() != null) {
				E object = cachedobject.getCachedObject();
				Log.d("cache","test has expire");
				if (hasExpired(cachedobject.getUpdatedDate(), ttl)) {
					Log.d("cache","test has expire = true");
					object = null;
					Log.d("cache","test isNetworkActive");
					// The file copy is used only when the object has expired and no network is
					// active; with a network, null is returned so the caller fetches the data
					// again.
					if (!HttpUtils.isNetworkActive(context)) {
						// Unchecked cast: if the file holds another type, the failure shows up
						// only where the caller uses the result.
						object = (E) getObjectFromFile(context, "f" + SecurityUtils.getMD5(name) + ".save");
						if (object != null) {
							Log.d("cache","isNetworkActive = false object ="+ object.toString());
						}
					}
				}
				return object;
			}
			if (!HttpUtils.isNetworkActive(context)) {
				return (E) getObjectFromFile(context, "f" + SecurityUtils.getMD5(name) + ".save");
			}
		}
		return null;
	}

	/**
	 * Supprime les données sauvegardées en mémoire
	 */
	public synchronized void clear() {
		cached.clear();
	}

	public synchronized void remove(String name) {
		cached.remove(name);
	}

	/**
	 * Permet savoir si l'objet a expiré
	 * 
	 * @param time
	 *            , date de mise en cache en millisecondes
	 * @param ttl
	 *            , time to live
	 * @return
	 */
	private static final boolean hasExpired(long time, long ttl) {
		long currenttime = Calendar.getInstance().getTimeInMillis();
		// Strictly greater: an age exactly equal to ttl still counts as valid. A ttl of 0 expires
		// as soon as one millisecond has passed.
		return (currenttime - time) > ttl;
	}

	/**
	 * Permet de sauvegarder un objet dans un fichier du répertoire de cache
	 * 
	 * @param context
	 * @param filename
	 * @param object
	 */
	protected synchronized void saveObjectInFile(Context context, String filename, Object object) {
		try {
			// The file goes in the application cache directory, which the system may empty, so the
			// copy can disappear at any time.
			File file = new File(context.getCacheDir(), filename);
			if (file.exists()) {
				file.delete();
			}
			// The object and everything it references must be Serializable, or writeObject throws
			// and the error is only logged.
			final ObjectOutput output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			synchronized (output) {
				try {
					output.writeObject(object);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						output.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Permet de relire un objet sauvegardé dans le fichier spécifié du
	 * répertoire de cache
	 * 
	 * @param context
	 * @param filename
	 * @return l'objet lu, ou null
	 */
	protected final Object getObjectFromFile(Context context, String filename) {
		Object object = null;
		File file = new File(context.getCacheDir(), filename);
		// Any read failure (missing file, corrupt data, unknown class) yields null instead of an
		// exception.
		if (filename != null && filename.length() > 0 && file != null && file.exists()) {
			try {
				final ObjectInput input = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
				try {
					object = input.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * Objet en cache, conservé via une softreference, avec sa date de mise en
	 * cache.
	 */
	private class CachedObject implements Serializable {
		/**
		 * A fixed serialVersionUID keeps the serialized form stable across changes to this class.
		 */
		private static final long serialVersionUID = 82954970477L;
		private SoftReference<E> cachedobject;
		private long updateddate;

		public CachedObject(E cachedobject) {
			this.cachedobject = new SoftReference<E>(cachedobject);
			// The put time, later compared with the current time to decide expiry.
			updateddate = Calendar.getInstance().getTimeInMillis();
		}

		public E getCachedObject() {
			// get() is called twice; the object can be cleared between the two calls, so null may
			// still be returned.
			if (cachedobject != null && cachedobject.get() != null) {
				return cachedobject.get();

			} else {
				return null;
			}
		}

		public long getUpdatedDate() {
			return updateddate;
		}

	}
}
