/*
 * Gets a bitmap for a URI by first decoding it from the disk cache through a pooled read buffer.
 * On a miss it downloads the bytes, decodes them and writes the raw bytes to disk. Decoding is
 * sampled to the config's width and height only when the config asks for it. The static buffer
 * pool is shared by every loader instance.
 */
package com.db.android.api.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.db.android.api.bitmap.download.Downloader;

public final class BitmapLoader {

	private static final int POOL_COUNT = 4;
	private static final int POOL_BUFFER_SIZE = 200 * 1024;
	/**
	 * acquire and release on this pool are synchronized, so concurrent loaders can share it.
	 */
	private static final ByteArrayPool BUFFER_POOL = new ByteArrayPool(
			POOL_COUNT, POOL_BUFFER_SIZE);

	private CacheManager diskCache;
	private Downloader downloader;

	public BitmapLoader(Downloader downloader,
			CacheManager cacheManager) {
		this.downloader = downloader;
		this.diskCache = cacheManager;
	}

	/**
	 * A null config means no request object goes to the downloader and the image is decoded at
	 * full size.
	 */
	public final Bitmap loadBitmap(String uri, DisplayConfig config) {
		Bitmap bitmap = decodeFromCache(uri, config);
		if (bitmap == null) {
			byte[] data = downloader.download(uri, config != null ? config.request : null);
			if (data != null && data.length > 0) {
				if (config != null && config.isSampled()) {
					bitmap = LruBitmapCache.decodeSampledByteArray(data, 0, data.length,
							config.getWidth(), config.getHeight());
				} else {
					bitmap = BitmapFactory
							.decodeByteArray(data, 0, data.length);
				}

				// The undecoded download bytes are stored, even when decoding above returned null.
				this.diskCache.putToDisk(uri, data);
			}
		}

		return bitmap;
	}

	public final Bitmap decodeFromCache(String uri, DisplayConfig config) {
		Bitmap bitmap = null;
		PooledBuffer buffer = BUFFER_POOL.acquire();
		try {

			if (this.diskCache.getFromDisk(uri, buffer)
					&& buffer.length > 0) {
				if (config != null && config.isSampled()) {
					bitmap = LruBitmapCache.decodeSampledByteArray(buffer.data,
							buffer.offset, buffer.length, config.getWidth(),
							config.getHeight());
				} else {
					// A full decode from cache uses RGB_565, while the download path decodes with
					// BitmapFactory defaults.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					bitmap = BitmapFactory.decodeByteArray(buffer.data,
							buffer.offset, buffer.length, opts);
				}
			}

		} finally {
			// Releasing in finally returns the buffer to the pool even when decoding throws.
			BUFFER_POOL.release(buffer);
		}

		return bitmap;
	}
	
	
}
