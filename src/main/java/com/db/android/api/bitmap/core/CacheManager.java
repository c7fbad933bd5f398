/*
 * Owns an in-memory bitmap cache and a disk cache of raw image bytes, both built from CacheParams,
 * and routes puts, gets and removals to them. Disk entries are keyed by a hash of the URL and
 * store the URL bytes ahead of the image bytes, so a read can confirm the entry belongs to that
 * URL. Either cache may be absent, when disabled or when the disk cache fails to open, and each
 * method then skips it. It also holds static helpers that flatten a parameter map into a
 * brace-wrapped string or replace its contents with an encrypted form.
 */
package com.db.android.api.bitmap.core;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CacheManager {
	private BitmapCache memCache;
	private DiskCache diskCache;

	private CacheParams params;

	//下面为默认参数配置
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 8;
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 50;
	private static final int DEFAULT_DISK_CACHE_COUNT = 10000;
	private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;
	private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;

	/**
	 * Leaves both caches null, so every cache operation does nothing and getBitmap returns null.
	 */
	public CacheManager() {
	}

	// 根据缓存参数创建内存缓存和磁盘缓存
	public CacheManager(CacheParams params) {
		this.params = params;
		if (this.params.memCacheEnabled) {
			// Soft references select a MemoryBitmapCache with no size bound; otherwise an LRU
			// cache limited by maxMemCacheSize is used.
			if (this.params.useSoftReferences) {
				memCache = new MemoryBitmapCache();
			} else {
				memCache = new LruBitmapCache(this.params.maxMemCacheSize);
			}
		}

		if (params.diskCacheEnabled) {
			try {
				String diskCachePath = this.params.diskCacheDir.getAbsolutePath();
				// An IOException here leaves diskCache null, so disk reads miss and disk writes
				// are skipped.
				this.diskCache = new DiskCache(diskCachePath,
						this.params.diskCacheCount,
						this.params.maxDiskCacheSize, false);
			} catch (IOException e) {
			}

		}
	}

	private void init(CacheParams cacheParams) {
		this.params = cacheParams;
		if (this.params.memCacheEnabled) {
			if (this.params.useSoftReferences) {
				memCache = new MemoryBitmapCache();
			} else {
				memCache = new LruBitmapCache(this.params.maxMemCacheSize);
			}
		}

		if (cacheParams.diskCacheEnabled) {
			try {
				String diskCachePath = this.params.diskCacheDir
						.getAbsolutePath();
				diskCache = new DiskCache(diskCachePath,
						this.params.diskCacheCount,
						this.params.maxDiskCacheSize, false);
			} catch (IOException e) {
			}

		}
	}

	// 将请求参数拼成字符串再返回
	public static String mapToString(Map<String, String> params) {

		// 取出所有参数的key
		Set<String> keys = params.keySet();
		// Pairs follow the map's key iteration order; for example, a map iterating a=1 then b=2
		// gives "{a:1,b:2}", and an empty map gives "{}".
		StringBuffer sb = new StringBuffer();
		sb.append("{");

		for (Iterator iter = keys.iterator(); iter.hasNext();) {

			// 获取key
			String key = (String) iter.next();

			// 获取value
			Object value = params.get(key);
			sb.append(key + ":" + value);
			if (iter.hasNext()) {

				sb.append(",");
			}
		}
		sb.append("}");
		// 返回数据
		return sb.toString();
	}

	// 将参数拼成字符串并加密，结果与appkey一起放回参数表
	public static Map<String, String> encryptParams(Map<String, String> params) {

		// 取出所有参数的key
		Set<String> keys = params.keySet();
		StringBuffer sb = new StringBuffer();
		sb.append("{");

		for (Iterator iter = keys.iterator(); iter.hasNext();) {

			// 获取key
			String key = (String) iter.next();

			// 获取value
			Object value = params.get(key);
			sb.append(key + ":" + value);
			if (iter.hasNext()) {

				sb.append(",");
			}
		}
		sb.append("}");
		String value = sb.toString();

		CacheParams.logDebug("value:" + value);
		// 清空请求参数
		params.clear();

		// The caller's map is cleared and refilled in place, and that same object is returned. If
		// encryption throws, the map may be left empty.
		try {
			// 加密后的参数放入key字段
			params.put("key", com.db.android.api.utils.CryptoUtils.encrypt(com.db.android.api.ApiConfig.getEncryptKey(), value));

			// 新增appkey字段
			params.put("appkey", com.db.android.api.ApiConfig.getAppKey());
			CacheParams.logDebug("encrypt value:" + com.db.android.api.utils.CryptoUtils.encrypt(com.db.android.api.ApiConfig.getEncryptKey(), value));
		} catch (Exception e) {
            e.printStackTrace();
		}

		return params;
	}

	public final void putToDisk(String url, byte[] data) {
		if (diskCache != null && url != null && data != null) {
			byte[] urlBytes = com.db.android.api.utils.ImageUtils.getBytes(url);
			long urlHash = com.db.android.api.utils.ImageUtils.computeHash(urlBytes);
			// The layout is the URL bytes followed by the image bytes; getFromDisk depends on this
			// prefix.
			ByteBuffer diskData = ByteBuffer.allocate(urlBytes.length
					+ data.length);
			diskData.put(urlBytes);
			diskData.put(data);
			// Writes are serialized on the disk cache object, the same lock getFromDisk uses for
			// reads.
			synchronized (diskCache) {
				try {
					diskCache.put(urlHash, diskData.array());
				} catch (IOException e) {
				}
			}
		}
	}

	public final boolean getFromDisk(String url, PooledBuffer buffer) {
		boolean result = false;
		if (diskCache != null) {
			byte[] urlBytes = com.db.android.api.utils.ImageUtils.getBytes(url);
			long urlHash = com.db.android.api.utils.ImageUtils.computeHash(urlBytes);
			try {
				DiskEntry disk = new DiskEntry();
				disk.hash = urlHash;
				// The pooled array is offered as the read target, and whatever array the disk
				// entry ends up holding is written back into the buffer below.
				disk.buffer = buffer.data;
				synchronized (diskCache) {
					if (!diskCache.get(disk)) {
						return result;
					}
				}
				// A hash match alone is not accepted; the stored URL prefix is also checked
				// against this URL's bytes.
				if (com.db.android.api.utils.ImageUtils.matchesKey(urlBytes, disk.buffer)) {
					buffer.data = disk.buffer;
					// The offset skips the URL prefix; for example, a 30-byte URL with a
					// disk.length of 1030 gives offset 30 and length 1000.
					buffer.offset = urlBytes.length;
					buffer.length = disk.length - buffer.offset;
					result = true;
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	public final void putBitmap(String url, Bitmap bitmap) {
		if (this.memCache != null && url != null && bitmap != null) {
			this.memCache.put(url, bitmap);
		}
	}

	public final Bitmap getBitmap(String url) {
		return this.memCache != null ? this.memCache.get(url) : null;
	}

	public final void removeFromDisk(String url) {
		// Removal stores an entry holding only the URL bytes. A later getFromDisk then reports
		// length 0, which BitmapLoader treats as a miss.
		putToDisk(url, new byte[0]);
	}

	public final void removeFromMemory(String url) {
		if (this.memCache != null) {
			this.memCache.remove(url);
		}
	}

	public final void removeFromCaches(String url) {
		removeFromMemory(url);
		removeFromDisk(url);
	}

	public final void clearMemory() {
		if (memCache != null) {
			memCache.evictAll();
		}
	}

	public final void deleteDiskCache() {
		if (diskCache != null) {
			diskCache.delete();
		}
	}

	public final void clearCache() {
		clearMemory();
		deleteDiskCache();
	}

	public final void close() {
		if (diskCache != null) {
			diskCache.close();
		}
	}
}
