/*
 * An unbounded map from key to soft references to bitmaps. The garbage collector may clear entries
 * under memory pressure, and get then returns null just as for a missing key.
 */
package com.db.android.api.bitmap.core;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class MemoryBitmapCache implements BitmapCache {
	private final HashMap<String, SoftReference<Bitmap>> bitmaps;

	public MemoryBitmapCache() {
		bitmaps = new HashMap<String, SoftReference<Bitmap>>();
	}

	@Override
	public final void put(String key, Bitmap bitmap) {
		bitmaps.put(key, new SoftReference<Bitmap>(bitmap));
	}

	@Override
	public final void evictAll() {
		bitmaps.clear();
	}

	@Override
	public final Bitmap get(String key) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> reference = bitmaps.get(key);
		if (reference != null) {
			bitmap = reference.get();
		}
		return bitmap;
	}

	@Override
	public final void remove(String key) {
		SoftReference<Bitmap> reference = bitmaps.remove(key);
		// The bitmap is recycled on removal, so a view still showing it must stop drawing it;
		// evictAll only drops the references.
		if (reference != null && reference.get() != null) {
			reference.get().recycle();
			reference.clear();
		}
	}

}
