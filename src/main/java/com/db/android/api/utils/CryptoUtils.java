package com.db.android.api.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of request parameters with the key shared with the server.
 */
public final class CryptoUtils
{
	/**
	 * AES/ECB/PKCS5Padding under the MD5 of key (UTF-8) as a 128-bit key, returned as Base64 without
	 * line breaks. The same value and key always give the same text, so the value CacheManager logs is
	 * the one it sends.
	 */
	public static String encrypt(String key, String value) throws Exception
	{
		byte[] rawKey = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rawKey, "AES"));
		return Base64.encodeToString(cipher.doFinal(value.getBytes("utf-8")), Base64.NO_WRAP);
	}
}
