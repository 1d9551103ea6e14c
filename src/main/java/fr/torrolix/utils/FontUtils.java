/*
 * Keeps one shared instance that loads typefaces from the application's assets and memoizes them
 * by asset path. Each getInstance call replaces the soft-referenced context, so the next uncached
 * load uses the most recent context. Typefaces already in the map are still returned after that
 * context is gone. A null or empty path, a missing context or a failed load gives null.
 */
package fr.torrolix.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class FontUtils {
	private static FontUtils instance = null;
	HashMap<String, Typeface> hash;
	SoftReference<Context> ctxt;

	private FontUtils() {
		this.hash = new HashMap<String, Typeface>();
	}

	public static FontUtils getInstance(Context ctxt) {
		if (instance == null) {
			instance = new FontUtils();
		}
		instance.ctxt = new SoftReference<Context>(ctxt);
		return instance;
	}

	public Typeface getTypeFace(String file) {
		if (file != null && file.length() > 0) {
			if (hash.get(file) != null) {
				return hash.get(file);
			} else {
				try {
					if (ctxt != null && ctxt.get() != null) {
						try {
							Typeface tf = Typeface.createFromAsset(ctxt.get().getAssets(), file);
							hash.put(file, tf);
							return tf;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
