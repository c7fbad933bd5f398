/*
 * An LRU bitmap cache that weighs each entry by the byte size ImageUtils reports for the bitmap,
 * so maxSize is measured in those units rather than in entries.
 */
package com.db.android.api.bitmap.core;

import android.graphics.Bitmap;

final class BitmapLruCache extends SizedLruCache<String, Bitmap> {

	private LruBitmapCache owner;

	BitmapLruCache(LruBitmapCache owner, int maxSize) {
		super(maxSize);
	}

	
	private static int getBitmapSize(Bitmap bitmap) {
		return com.db.android.api.utils.ImageUtils.getBitmapSize(bitmap);
	}

	@Override
	protected final int sizeOf(String key, Bitmap value) {
		return getBitmapSize(value);
	}
	
}
