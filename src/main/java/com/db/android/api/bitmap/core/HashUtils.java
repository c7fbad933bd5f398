/*
 * Computes MD5 digests as lowercase hex strings for a stream, a UTF-8 string or a file, and offers
 * a byte-to-hex helper. Each byte becomes exactly two hex digits, so an MD5 result is 32
 * characters long.
 */
package com.db.android.api.bitmap.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
	private static int counter;
	private static int initialCounter;
	private DisplayConfig unusedHelper;
	
	
	static {
		counter = 0;
		initialCounter = 1;
	}

	public HashUtils() {
	}

	private HashUtils(DisplayConfig displayConfig) {
	}

	/**
	 * Reads the stream to its end in 10 KB chunks and then closes it. Any failure, including a
	 * read error, returns an empty string instead of throwing.
	 */
	public static String md5Stream(InputStream input){
		String hash = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("md5");
			int len = 0;
			byte[] buffer = new byte[1024 * 10];
			while ((len = input.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}

			byte[] hashBytes = digest.digest();
			StringBuffer sb = new StringBuffer();
			for (int b : hashBytes) {
				// b & 0xff maps a signed byte to 0..255, and values below 16 get a leading zero,
				// so 0x0a becomes "0a".
				if ((b & 0xff) < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(b & 0xff));
			}

			hash = sb.toString();

			try {
				input.close();
			} catch (Exception e) {

			}

		} catch (Exception e) {
            e.printStackTrace();
		}


		return hash;
	}

	/**
	 * Unlike md5Stream, a missing MD5 algorithm is rethrown as a RuntimeException, while an
	 * encoding failure returns an empty string.
	 */
	public static String md5(String string){
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(string.getBytes("utf-8"));
			byte[] result = md.digest();

			StringBuilder sb = new StringBuilder();
			for (int b : result) {
				// Adding 256 moves negative bytes into 0..255, so -1 becomes 255 and is written as
				// "ff".
				if (b < 0)
                {
                    b += 256;
                }
				if (b < 16) {
					sb.append("0");
				}

				sb.append(Integer.toHexString(b));
			}

			return sb.toString();

		} catch (NoSuchAlgorithmException e) {

			throw new RuntimeException(e);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	

	/**
	 * Works like md5Stream over the named file, and a file that cannot be opened returns an empty
	 * string.
	 */
	private static String md5File(String fileName) {
		String hash = "";
		try {
			File file = new File(fileName);

			MessageDigest digest = MessageDigest.getInstance("md5");
			FileInputStream in = new FileInputStream(file);

			int len = 0;
			byte[] buffer = new byte[1024 * 10];
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}

			byte[] hashBytes = digest.digest();
			StringBuffer sb = new StringBuffer();
			for (int b : hashBytes) {
				if ((b & 0xff) < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(b & 0xff));
			}

			hash = sb.toString();

			try {
				in.close();
			} catch (Exception e) {

			}

		} catch (Exception e) {
            e.printStackTrace();
		}

		return hash;
	}
	
	/**
	 * byte[]编码操作，转为十六进制字符串
	 */
	private static String toHexString(byte[] bytes) {
		// Uses the same two-digit encoding as md5; for example, {0x01, -1} gives "01ff".
		StringBuilder sb = new StringBuilder();
		for (int b : bytes) {
			if (b < 0)
				b += 256;
			if (b < 16) {
				sb.append("0");
			}

			sb.append(Integer.toHexString(b));
		}
		return sb.toString();
	}
	
}
