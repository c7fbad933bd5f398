/*
 * Replays one stored tracking request. send builds the URL from the descriptor's tracking code by
 * replacing device-identifier placeholders, then opens an HTTP connection whose timeout depends on
 * the network type. It reports the outcome to the RetryStore singleton through onRetryResult.
 * Status codes of 400 and above, negative codes and IOExceptions are reported as failures, while
 * any other throwable is only printed and reported nowhere.
 */
package com.db.android.api.retry;

import android.content.Context;

import com.db.android.api.bitmap.core.CacheParams;
import com.db.android.api.bitmap.core.HashUtils;
import com.db.android.api.entity.DescriptorEntity;
import com.db.android.api.utils.DeviceIdentity;
import com.db.android.api.utils.SystemInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 错误重试发送类
 * 
 */
public final class RetrySender
{
	private Context context;
	private DescriptorEntity descriptor;
	/**
	 * 无WIFI，移动网络的connect timeout
	 */
	private static int mobileTimeout = 10 * 1000;

	/**
	 * 使用WIFI情况下 ，connect timeout
	 */
	private static int wifiTimeout = 5 * 1000;

	public RetrySender(Context context, DescriptorEntity descriptor)
	{
		this.context = context.getApplicationContext();
		this.descriptor = descriptor;
	}

	/**
	 * Applies the same settings as send: the timeout is chosen by whether getNetworkType reports
	 * "1" (Wi-Fi), caches are off, and redirects are not followed, so a 3xx response comes back
	 * as-is.
	 */
	private HttpURLConnection createConnection() throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) getURL().openConnection();
		int timeoutMillis = SystemInfo.getNetworkType(context).equals("1") ? wifiTimeout : mobileTimeout;
		conn.setReadTimeout(timeoutMillis);
		conn.setConnectTimeout(timeoutMillis);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	public final void send()
	{
		RetryStore retryStore = RetryStore.getInstance(context);
		HttpURLConnection conn = null;
		try
		{
			URL url = getURL();
			conn = (HttpURLConnection) url.openConnection();

			int timeoutMillis = SystemInfo.getNetworkType(context).equals("1") ? wifiTimeout : mobileTimeout;
			conn.setReadTimeout(timeoutMillis);
			conn.setConnectTimeout(timeoutMillis);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(false);

			if (conn != null)
			{
				conn.connect();
				int status = conn.getResponseCode();
				// Any status from 0 to 399 counts as success, so an unfollowed redirect such as
				// 302 is treated as delivered; getResponseCode gives -1 when the reply is not
				// valid HTTP.
				if (status < 0 || status >= 400)//发送失败
				{
					CacheParams.logError("retry status: fail ,times" + descriptor.getTimes());
					retryStore.onRetryResult(descriptor, false);
				} else
				{
					CacheParams.logError("retry  status: ok ,times" + descriptor.getTimes());
					retryStore.onRetryResult(descriptor, true);
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			CacheParams.logError("retry  status: fail,times" + descriptor.getTimes());
			retryStore.onRetryResult(descriptor, false);
		} catch (NullPointerException e)
		{
			// A NullPointerException, for example from getURL returning null for a malformed
			// tracking code, is only printed, so onRetryResult is not called for this descriptor.
			e.printStackTrace();
		} catch (Throwable e)
		{
			e.printStackTrace();
		} finally
		{
			// Releases the connection on every path where one was opened.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * Each placeholder found is replaced with an MD5 hash, from HashUtils, of the matching device
	 * identifier, or with the package name for %dm%. The checks run in sequence, so one URL may
	 * carry several placeholders. Returns null, after printing the exception, when the result is
	 * not a valid URL.
	 */
	private URL getURL()
	{
		URL url = null;
		try
		{
			String urlStr = descriptor.getURLTrackingCode();
			// Upper- and lower-case spellings and single- and double-underscore forms are checked
			// separately because replace is case-sensitive.
			if (urlStr.contains("__mac__"))
			{
				urlStr = urlStr.replace("__mac__", HashUtils.md5(DeviceIdentity.getMacAddress(context)));
			}
			if (urlStr.contains("__MAC__"))
			{
				urlStr = urlStr.replace("__MAC__", HashUtils.md5(DeviceIdentity.getMacAddress(context)));
			}

			if (urlStr.contains("_mac_"))
			{
				urlStr = urlStr.replace("_mac_", HashUtils.md5(DeviceIdentity.getMacAddress(context)));
			}
			if (urlStr.contains("_MAC_"))
			{
				urlStr = urlStr.replace("_MAC_", HashUtils.md5(DeviceIdentity.getMacAddress(context)));
			}
			if (urlStr.contains("%MAC%"))
			{
				urlStr = urlStr.replace("%MAC%", HashUtils.md5(DeviceIdentity.getMacAddress(context)));
			}
			if (urlStr.contains("%mac%"))
			{
				urlStr = urlStr.replace("%mac%", HashUtils.md5(DeviceIdentity.getMacAddress(context)));
			}
			if (urlStr.contains("%dm%"))
			{
				urlStr = urlStr.replace("%dm%", context.getPackageName());
			}
			if (urlStr.contains("__ANDROID__"))
			{
				urlStr = urlStr.replace("__ANDROID__", HashUtils.md5(DeviceIdentity.getAndroidId(context)));
			}
			if (urlStr.contains("__ANDROIDID__"))
			{
				urlStr = urlStr.replace("__ANDROIDID__", HashUtils.md5(DeviceIdentity.getAndroidId(context)));
			}
			if (urlStr.contains("__android__"))
			{
				urlStr = urlStr.replace("__android__", HashUtils.md5(DeviceIdentity.getAndroidId(context)));
			}
			if (urlStr.contains("_ANDROID_"))
			{
				urlStr = urlStr.replace("_ANDROID_", HashUtils.md5(DeviceIdentity.getAndroidId(context)));
			}
			if (urlStr.contains("__IMEI__"))
			{
				urlStr = urlStr.replace("__IMEI__", HashUtils.md5(DeviceIdentity.getImei(context)));
			}
			CacheParams.logError("retry after url:" + urlStr);
			url = new URL(urlStr);

		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		return url;
	}

}
