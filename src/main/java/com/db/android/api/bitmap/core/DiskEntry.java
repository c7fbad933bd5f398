package com.db.android.api.bitmap.core;

/**
 * A DiskCache lookup: the caller sets hash and may set buffer; get fills buffer and length.
 */
public final class DiskEntry {
	public long hash;
	public byte[] buffer;
	public int length;
}
