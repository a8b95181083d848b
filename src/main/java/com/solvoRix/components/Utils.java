/*
 * Caches Typeface objects loaded from assets, keyed by asset file name, so that repeated draws
 * reuse one instance.
 */
package com.solvoRix.components;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Utils {
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	/**
	 * The whole lookup runs under the cache's lock. A failed load returns null and is not cached,
	 * so the next call tries again.
	 */
	public static Typeface getFontInstance(Context context, String name) {
	        synchronized(cache) {
	            if(!cache.containsKey(name)) {
	                Typeface t;
	                try {
	                    t = Typeface.createFromAsset(context.getAssets(), name);
	                } catch (Exception e) {
	                    return null;
	                }
	                cache.put(name, t);
	            }
	            return cache.get(name);
	        }
	    }
}
