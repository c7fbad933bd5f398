/*
 * Holds the settings CacheManager reads to build its caches: memory and disk size limits, the disk
 * entry count, enable flags, whether memory caching uses soft references, and the disk directory.
 * It also hosts logging helpers that print only when ApiConfig.debug is set.
 */
package com.db.android.api.bitmap.core;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.File;

public class CacheParams {
	public int maxMemCacheSize;
	public int maxDiskCacheSize;
	public int diskCacheCount;
	public boolean memCacheEnabled;
	public boolean diskCacheEnabled;
	public boolean useSoftReferences;
	public File diskCacheDir;

    private static String TAG = "exampleAd";

	/**
	 * Leaves every field at its Java default, with both caches disabled and no directory set.
	 */
	public CacheParams() {
	}

	private CacheParams(File diskCacheDir) {
		this.maxMemCacheSize = 1024 * 1024 * 8;
		this.maxDiskCacheSize = 1024 * 1024 * 50;
		this.diskCacheCount = 10000;
		this.memCacheEnabled = true;
		this.diskCacheEnabled = true;
		this.useSoftReferences = true;
		this.diskCacheDir = diskCacheDir;
	}

	/**
	 * Defaults are an 8 MB memory limit, a 50 MB disk limit and 10000 disk entries, with both
	 * caches on and soft references on.
	 */
	public CacheParams(String cacheDir) {
		this.maxMemCacheSize = 1024 * 1024 * 8;
		this.maxDiskCacheSize = 1024 * 1024 * 50;
		this.diskCacheCount = 10000;
		this.memCacheEnabled = true;
		this.diskCacheEnabled = true;
		this.useSoftReferences = true;
		this.diskCacheDir = new File(cacheDir);
	}

    private static int getMemoryClass(Context context)
    {
        return ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /**
     * percent must lie in [0.05, 0.8]. The limit is the device memory class in MB times percent,
     * converted to bytes; for example, a 64 MB class at 0.25 gives round(1048576 × 16) = 16777216.
     */
    public final void setMemCacheSizePercent(Context context, float percent)
    {
        if(percent < 0.05F || percent > 0.8F)
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.05 and 0.8 (inclusive)");
        int memClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        maxMemCacheSize = Math.round(1048576F * ((float)memClass * percent));
    }
    
	/**
	 * Setting false makes CacheManager build a size-bounded LRU memory cache using
	 * maxMemCacheSize.
	 */
	public final void setUseSoftReferences(boolean useSoftReferences) {
		this.useSoftReferences = useSoftReferences;
	}

	public final void setMaxMemCacheSize(int maxMemCacheSize) {
		this.maxMemCacheSize = maxMemCacheSize;
	}

	public final void setMaxDiskCacheSize(int maxDiskCacheSize) {
		this.maxDiskCacheSize = maxDiskCacheSize;
	}

	private void setDiskCacheCount(int count) {
		this.diskCacheCount = count;
	}
    
    public static void logError(String msg) {
        if(com.db.android.api.ApiConfig.debug)
            Log.e(TAG, msg);
    }

    public static void logDebug(String msg) {
        if(com.db.android.api.ApiConfig.debug)
            Log.d(TAG, msg);
    }
}
