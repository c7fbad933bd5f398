package com.db.android.api;

/**
 * Settings the host app assigns before using the SDK: debug turns on the SDK's logging, encryptKey is
 * the key shared with the server for encrypting request parameters, appKey identifies the app to it.
 */
public final class ApiConfig
{
	public static boolean debug;
	public static String encryptKey;
	public static String appKey;

	public static String getEncryptKey()
	{
		return encryptKey;
	}

	public static String getAppKey()
	{
		return appKey;
	}
}
