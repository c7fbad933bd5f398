package com.db.android.api.bitmap.core;

import android.graphics.Bitmap;

/**
 * Memory cache of bitmaps keyed by URL.
 */
public interface BitmapCache {

	void put(String key, Bitmap bitmap);

	Bitmap get(String key);

	void remove(String key);

	void evictAll();
}
