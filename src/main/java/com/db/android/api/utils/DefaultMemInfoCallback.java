/*
 * Callback that stores the MemTotal entry plus "MB" in SystemInfo.memTotal; a null map leaves the
 * value unchanged.
 */
package com.db.android.api.utils;

import java.util.Map;

/**
 *
 * 读 MemInfo信息的回调
 *
 */
final class DefaultMemInfoCallback extends MemInfoCallback
{
	@Override
	public final void onMemInfo(Map<String, String> info)
	{
		if (info != null)
		{
			try
			{
				SystemInfo.memTotal = info.get("MemTotal") + "MB";
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
