package com.db.android.api.bitmap.core;

import android.util.LruCache;

/**
 * LRU cache bounded by the total of sizeOf over its entries (1 per entry unless overridden); the
 * least recently used entries go first once maxSize is passed.
 */
class SizedLruCache<K, V> extends LruCache<K, V> {

	SizedLruCache(int maxSize) {
		super(maxSize);
	}
}
