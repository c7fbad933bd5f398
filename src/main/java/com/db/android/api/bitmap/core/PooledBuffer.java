package com.db.android.api.bitmap.core;

import java.util.Arrays;

/**
 * A reusable byte array; the valid bytes are length bytes from offset.
 */
public final class PooledBuffer {
	public byte[] data;
	public int offset;
	public int length;

	public PooledBuffer(int size, byte fill) {
		data = new byte[size];
		Arrays.fill(data, fill);
	}
}
