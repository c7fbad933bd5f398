/*
 * A memory cache that bounds bitmaps by their byte size through a SizedLruCache and recycles a
 * bitmap when it is removed explicitly. It also provides static two-pass decoders: each reads the
 * image bounds first, picks an integer sample size with calculateInSampleSize, then decodes at
 * that reduced size.
 */
package com.db.android.api.bitmap.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class LruBitmapCache implements BitmapCache {

	private SizedLruCache<String, Bitmap> cache;

	@SuppressWarnings("unused")
	private LruBitmapCache() {	}

	public LruBitmapCache(int size) {
		cache = new BitmapLruCache(this,size);
	}

	/**
	 * Starts from the ratio of the shorter side to its bound, then raises the sample size until
	 * the sampled pixel count is at most twice the requested area. For 2000×1000 with a 400×300
	 * request: round(1000/300) = 3, and 2,000,000/9 ≈ 222,222 ≤ 240,000, so the result is 3. An
	 * image within both bounds gives 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth,int reqHeight)
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int sampleSize = 1;
		if ((height > reqHeight) || (width > reqWidth)) {
			if (width>height){
				sampleSize = Math.round((float)height / (float)reqHeight);
			} 
			else{
				sampleSize = Math.round((float)width / (float)reqWidth);
			}

			final float totalPixels = width * height;
			// The left shift doubles the requested area, which is the pixel budget the loop
			// compares against.
			final float totalReqTargets = (reqWidth * reqHeight) << 1;
			while (totalPixels / (sampleSize * sampleSize) > totalReqTargets) {
				sampleSize++;
			}

		}

		return sampleSize;
	}

	private static Bitmap decodeSampledResource(Resources res, int resId, int maxWidth, int maxHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // In this pass only outWidth and outHeight are filled, and no pixel memory is allocated.
	    options.inJustDecodeBounds = true;
	    options.inPurgeable = true;
	    BitmapFactory.decodeResource(res, resId, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    Bitmap bitmap = null;
	    // Running out of memory during the real decode returns null instead of propagating the
	    // error.
	    try {
	    	bitmap = BitmapFactory.decodeResource(res, resId, options);
	    } catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	    return  bitmap;
	  }
	
	private static Bitmap decodeSampledFileDescriptor(FileDescriptor fd, int maxWidth, int maxHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    options.inPurgeable = true;
	    BitmapFactory.decodeFileDescriptor(fd, null, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    Bitmap bitmap = null ;
	    try {
	    	bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	    return  bitmap;
	}
	
	public static Bitmap decodeSampledByteArray(byte[] data, int offset, int length, int maxWidth, int maxHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    options.inPurgeable = true;
	    BitmapFactory.decodeByteArray(data, offset, length, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    // Unlike the resource and descriptor variants, an OutOfMemoryError here reaches the
	    // caller.
	    return BitmapFactory.decodeByteArray(data, offset, length, options);
	}
	
	@Override
	public final void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	@Override
	public final void evictAll() {
		cache.evictAll();
	}

	@Override
	public final Bitmap get(String key) {
		return cache.get(key);
	}

	@Override
	public final void remove(String key) {
		// The removed bitmap is recycled, so nothing may draw it after removal.
		Bitmap value = cache.remove(key);
		if (value != null && !value.isRecycled()) {
			value.recycle();
		}
	}
	
}
