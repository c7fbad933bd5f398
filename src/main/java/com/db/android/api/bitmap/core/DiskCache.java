package com.db.android.api.bitmap.core;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * File cache of byte records keyed by a long, one file "<key>.blob" per record in dir. Records are kept
 * in the order they were put (on open, by file time); once there are more than maxCount of them or
 * they total more than maxBytes, the oldest are deleted. reset deletes the records found on open.
 * Not thread-safe: CacheManager locks around each call.
 */
public final class DiskCache {

	private static final String SUFFIX = ".blob";

	private final File dir;
	private final int maxCount;
	private final int maxBytes;
	/** key to record size, oldest first */
	private final LinkedHashMap<Long, Integer> sizes = new LinkedHashMap<Long, Integer>();
	private long totalBytes;
	private boolean closed;

	public DiskCache(String dir, int maxCount, int maxBytes, boolean reset) throws IOException {
		this.dir = new File(dir);
		this.maxCount = maxCount;
		this.maxBytes = maxBytes;
		if (!this.dir.isDirectory() && !this.dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		if (reset) {
			delete();
			return;
		}
		File[] files = listRecords();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long diff = a.lastModified() - b.lastModified();
				return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
			}
		});
		for (File file : files) {
			String name = file.getName();
			try {
				sizes.put(Long.parseLong(name.substring(0, name.length() - SUFFIX.length())),
						(int) file.length());
				totalBytes += file.length();
			} catch (NumberFormatException e) {
				// a 19-digit name past the long range: not one of ours
			}
		}
		trim();
	}

	/**
	 * Stores data under key, replacing any record there; the record then counts as the newest.
	 */
	public void put(long key, byte[] data) throws IOException {
		checkOpen();
		File tmp = new File(dir, key + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(recordFile(key))) {
			tmp.delete();
			throw new IOException("cannot write record " + key);
		}
		Integer old = sizes.remove(key);
		if (old != null) {
			totalBytes -= old;
		}
		sizes.put(key, data.length);
		totalBytes += data.length;
		trim();
	}

	/**
	 * Reads the record for entry.hash into entry.buffer, which is kept when it is large enough and
	 * replaced by a new array otherwise, and sets entry.length. False when there is no such record.
	 */
	public boolean get(DiskEntry entry) throws IOException {
		checkOpen();
		if (!sizes.containsKey(entry.hash)) {
			return false;
		}
		File file = recordFile(entry.hash);
		DataInputStream in;
		try {
			in = new DataInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			// Deleted behind the cache's back.
			totalBytes -= sizes.remove(entry.hash);
			return false;
		}
		try {
			int length = (int) file.length();
			if (entry.buffer == null || entry.buffer.length < length) {
				entry.buffer = new byte[length];
			}
			in.readFully(entry.buffer, 0, length);
			entry.length = length;
		} finally {
			in.close();
		}
		return true;
	}

	/**
	 * The records stay on disk for the next open; put and get then throw IOException.
	 */
	public void close() {
		closed = true;
		sizes.clear();
		totalBytes = 0;
	}

	/**
	 * Deletes every record file in dir; the cache stays usable, empty.
	 */
	public void delete() {
		for (File file : listRecords()) {
			file.delete();
		}
		sizes.clear();
		totalBytes = 0;
	}

	private void trim() {
		Iterator<Map.Entry<Long, Integer>> it = sizes.entrySet().iterator();
		while ((sizes.size() > maxCount || totalBytes > maxBytes) && it.hasNext()) {
			Map.Entry<Long, Integer> oldest = it.next();
			recordFile(oldest.getKey()).delete();
			totalBytes -= oldest.getValue();
			it.remove();
		}
	}

	private void checkOpen() throws IOException {
		if (closed) {
			throw new IOException("disk cache closed");
		}
	}

	private File recordFile(long key) {
		return new File(dir, key + SUFFIX);
	}

	private File[] listRecords() {
		File[] files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.getName().matches("-?\\d{1,19}\\.blob");
			}
		});
		return files == null ? new File[0] : files;
	}
}
