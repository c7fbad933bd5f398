/*
 * Supplies the server endpoint URLs; the transmit-result and post-activity URLs rest on a base
 * address, which getTransmitResultUrl stores in the shared static baseUrl the first time it is
 * given one.
 */
package com.db.android.api.url;

import android.text.TextUtils;

public final class ServerUrls
{
	/**域名 */
	public static String baseUrl = "";

	public static String getDeviceRegisterUrl()
	{
		return "http://eapi.adsdk.example/dbGold/deviceRegister.do";
	}

	public static String getTransmitResultUrl(String baseUrl)
	{
		if (TextUtils.isEmpty(ServerUrls.baseUrl)) {
			ServerUrls.baseUrl = baseUrl;
		}
		return baseUrl + "/dbGold/transmitResult.do";
	}

	private static String materialsUrl = "https://esdk.adsdk.example/dbGold/getMaterials.do";

	private static String appSwitchUrl = "http://esw.adsdk.example/dbGold/getAppSwitch.do";

	public static String getPostActivityUrl()
	{
		return baseUrl+"/dbGold/postActivityInfo.do";
	}
}
