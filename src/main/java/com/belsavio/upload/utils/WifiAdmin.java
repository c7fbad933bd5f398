package com.belsavio.upload.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wifi信息
 */
public class WifiAdmin 
{
	private WifiInfo mWifiInfo;
	
	public WifiAdmin(Context context)
	{
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager != null)
		{
			mWifiInfo = wifiManager.getConnectionInfo();
		}
	}
	
	/**
	 * 获取MAC地址，没有时返回"NULL"
	 * @return
	 */
	public String getMacAddress()
	{
		String mac = (mWifiInfo == null) ? null : mWifiInfo.getMacAddress();
		// Since Android 6 apps are given 02:00:00:00:00:00 in place of the real address: none.
		if(mac == null || mac.length() == 0 || mac.equals("02:00:00:00:00:00"))
		{
			return "NULL";
		}
		return mac;
	}
}
