/*
 * Computes MD5 digests of a UTF-8 string, an input stream or a file, each rendered as a
 * 32-character lowercase hexadecimal string with every byte padded to two digits. A missing MD5
 * algorithm in md5String is rethrown as a RuntimeException. Other failures are printed and yield
 * an empty string.
 */
package com.db.android.api.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * md5转换类
 *
 */
 

public final class Md5Utils
{
	/**
	 * 
	 * Md5String值
	 * @param plainText
	 * @return
	 */
	public static String md5String(String plainText)
	{
		String hashtext = null;
		MessageDigest md;
		
		try
		{
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(plainText.getBytes("utf-8"));
			byte[] digest = md.digest();
			StringBuilder builder = new StringBuilder();
			for (byte b : digest)
			{
				// Adding 256 maps a signed byte to 0 to 255, so -1 becomes 255 and is written
				// "ff"; values below 16 get a leading zero, so 10 is written "0a".
				int value = b;
				if (value < 0)
				{
					value += 256;
				}
				
				if (value < 16)
				{
					builder.append("0");
				}
				builder.append(Integer.toHexString(value));
			}
			
			hashtext = builder.toString();
		} catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return hashtext == null ? "" : hashtext;
	}
	
	/**
	 * 
	 * 流转化md5
	 * @param stream
	 * @return
	 */
	public static String md5Stream(InputStream stream)
	{
		// Reads the stream to its end in 10 KB chunks and closes it in the finally block, so the
		// caller cannot reuse the stream afterwards.
		String md5 = ""; //$NON-NLS-1$
		try
		{
			MessageDigest digest = MessageDigest.getInstance("md5"); //$NON-NLS-1$
			byte[] buffer = new byte[1024 * 10];
			int len;  
			while ((len = stream.read(buffer)) != -1)
			{  
				digest.update(buffer, 0, len);  
			}  
			byte[] bytes = digest.digest();
			StringBuffer md5StringBuffer = new StringBuffer();

			for (byte b : bytes)
			{
				// Masking with 0xFF yields the unsigned byte value, the same result as the +256
				// step in md5String.
				String str = Integer.toHexString(0xFF & b);
				if (str.length() == 1)
				{
					md5StringBuffer.append("0"); //$NON-NLS-1$
				}
				md5StringBuffer.append(str);
			}
			md5 = md5StringBuffer.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				stream.close();
			} catch (Exception e)
			{
			}
		}
		return md5;
	}
	
	/** 文件转化md5 */
	private static String md5File(String filepath)
	{
		// Reads the whole file in 10 KB chunks; any exception is printed and leaves the result
		// empty.
		String md5 = ""; //$NON-NLS-1$
		try
		{
			File f = new File(filepath);
			MessageDigest digest = MessageDigest.getInstance("md5"); //$NON-NLS-1$
			FileInputStream in = new FileInputStream(f);
			byte[] buffer = new byte[1024 * 10];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				digest.update(buffer, 0, len);
			}
			
			byte[] bytes = digest.digest();
			StringBuffer md5StringBuffer = new StringBuffer();

			for (byte b : bytes)
			{
				String str = Integer.toHexString(0xFF & b);
				if (str.length() == 1)
				{
					md5StringBuffer.append("0"); //$NON-NLS-1$
				}
				md5StringBuffer.append(str);
			}
			md5 = md5StringBuffer.toString();
			try
			{
				in.close();
			} catch (Exception e)
			{
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return md5;
	}

	@SuppressWarnings("unused")
	private static String toHexString(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b1 : b)
		{
			int v = b1;
			if (v < 0)
			{
				v += 256;
			}
			if (v < 16)
			{
				sb.append("0");
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}
}
