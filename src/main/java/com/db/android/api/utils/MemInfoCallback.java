/*
 * Base callback for CommandRunner results; by default it records the MemTotal entry plus "MB" in
 * SystemInfo.memTotal and ignores a null map.
 */
package com.db.android.api.utils;

import java.util.Map;

public class MemInfoCallback
{
	MemInfoCallback()
	{
	}

	public void onMemInfo(Map<String, String> info)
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
