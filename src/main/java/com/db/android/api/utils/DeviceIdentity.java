package com.db.android.api.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers for the tracking URLs; each is "" when the device does not give it (or the app
 * may not read it).
 */
public final class DeviceIdentity
{
	public static String getMacAddress(Context context)
	{
		try
		{
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e)
		{
			return "";
		}
	}

	public static String getAndroidId(Context context)
	{
		try
		{
			return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e)
		{
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getImei(Context context)
	{
		try
		{
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return orEmpty(telephony.getDeviceId());
		} catch (Exception e)
		{
			// no telephony, or READ_PHONE_STATE not granted (never granted to apps from Android 10)
			return "";
		}
	}

	private static String orEmpty(String value)
	{
		return value == null ? "" : value;
	}
}
