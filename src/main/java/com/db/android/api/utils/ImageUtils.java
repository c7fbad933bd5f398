package com.db.android.api.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers for the bitmap caches.
 */
public final class ImageUtils
{
	/** Bytes the bitmap's pixels take. */
	public static int getBitmapSize(Bitmap bitmap)
	{
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static byte[] getBytes(String text)
	{
		try
		{
			return text.getBytes("utf-8");
		} catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** A 64-bit hash of data: the first 8 bytes of its MD5. */
	public static long computeHash(byte[] data)
	{
		try
		{
			return ByteBuffer.wrap(MessageDigest.getInstance("MD5").digest(data)).getLong();
		} catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Whether buffer starts with the bytes of key. */
	public static boolean matchesKey(byte[] key, byte[] buffer)
	{
		if (buffer == null || buffer.length < key.length)
		{
			return false;
		}
		for (int i = 0; i < key.length; i++)
		{
			if (key[i] != buffer[i])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The drawable's own bitmap when it is a BitmapDrawable with one; otherwise the drawable drawn on a
	 * new ARGB_8888 bitmap of its intrinsic size (1 for a side it has none). Its bounds are restored.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
		{
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		return bitmap;
	}
}
