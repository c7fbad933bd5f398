/*
 * Static helpers that report device facts: build details, the active network type as a code
 * string, the CPU name from /proc/cpuinfo and storage sizes from StatFs. Memory is read
 * asynchronously: memTotal holds only an empty string until the thread started by loadMemInfo has
 * delivered its callback. Storage is gathered both as a path-to-gigabytes map, built through
 * reflection on StorageManager.getVolumePaths, and as byte totals of the data and external
 * directories.
 */
package com.db.android.api.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统信息
 *
 */
public final class SystemInfo
{
	/**
	 * Volatile because the command thread writes it while other threads read it.
	 */
	public static volatile String memTotal = "";
	private final static String cpuMaxFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

	public static String getBrand()
	{
		return Build.BRAND;
	}

	private static String getDevName()
	{
		return Build.MODEL;
	}

	private static String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * Returns "1" for Wi-Fi, "2" for any other active connection type and "0" when no network is
	 * active or the lookup throws; RetrySender compares against "1" to pick its timeout.
	 */
	public static String getNetworkType(Context mContext)
	{
		String netType = "0";
		try
		{
			ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null)
			{
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI)
				{
					netType = "1";
				} else
					netType = "2";
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return netType;
	}

	// 运行命令 cat /proc/meminfo 读出内存信息
	public static void loadMemInfo()
	{
		// Returns at once; memTotal is filled later on a background thread and stays unchanged if
		// the command fails.
		runCommandAsync("cat /proc/meminfo", new MemInfoCallback(), InfoKind.MEMORY);
	}

	// 异步执行命令
	private static void runCommandAsync(String command, MemInfoCallback callback, int type)
	{
		// Starts a new thread for every call.
		Thread thread = new Thread(new CommandRunner(command, type, callback));
		thread.start();
	}

	public static String readCpuInfo()
	{
		String result = null;
		FileReader fr = null;
		BufferedReader br = null;
		try
		{
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			// Splits the first line at the first colon plus whitespace and keeps the value, so
			// "Processor\t: ARMv7 rev 3" gives "ARMv7 rev 3".
			String[] array = text.split(":\\s+", 2);
			result = array[1];
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (fr != null)
			{
				try
				{
					fr.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (br != null)
			{
				try
				{
					br.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/* 使用*/
	public static String getTotalStorage(Context context)
	{
		// Each size string is parsed after a decimal comma is turned into a dot, since
		// String.format in the default locale may write "12,50"; a value that fails to parse is
		// skipped.
		for (Map.Entry<String, String> entry : getStorageVolumes(context).entrySet())
		{
			try
			{
				String storagePath = entry.getKey().toLowerCase();
				String sizeString = entry.getValue();
				if (!TextUtils.isEmpty(sizeString) && sizeString.contains(","))
				{
					sizeString = sizeString.replace(",", ".");
				}
				if (storagePath.indexOf("sdcard") >= 0)
				{
					Float.parseFloat(sizeString);
				} else if (storagePath.indexOf("data") >= 0)
				{
					Float.parseFloat(sizeString);
				}
			} catch (Exception e)
			{
			}
		}

		//获取data分区总容量
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Total bytes of the data partition as block count times block size; for example,
		// 1,000,000 blocks of 4096 bytes give 4,096,000,000.
		long rootTotalSize = totalBlocks * blockSize;

		//获取sdcard总容量  
		long sdTotalSize = Math.max(getExternalTotalSize(), 0);

		// The summed bytes become a two-decimal MB string, so 4,096,000,000 bytes give
		// "3906.25MB".
		String totalSize = String.valueOf(formatSize(rootTotalSize + sdTotalSize));
		//系统最大容量
		String.valueOf(formatSize(rootTotalSize));
		return totalSize;
	}

	private static boolean isExternalStorageMounted()
	{
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		} else
		{
			return false;
		}
	}

	private static long getExternalTotalSize()
	{
		long size = -1;
		try
		{
			if (isExternalStorageMounted())
			{
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				size = totalBlocks * blockSize;
			}
		} catch (Exception e)
		{
		}
		return size;
	}

	private static long getInternalTotalSize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Picks the unit at 1024 and 1048576 bytes; anything from 1 MB up stays in MB, so
	 * gigabyte-sized values appear as large MB figures.
	 */
	private static String formatSize(long size)
	{
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < (1 << 10))
		{
			return df.format((double) size) + "B";
		} else if (size < (1 << 20))
		{
			double kiloByte = size / 1024d;
			return df.format(kiloByte) + "KB";
		} else
		{
			double megaByte = size / 1048576d;
			return df.format(megaByte) + "MB";
		}
	}

	/**
	 * Returns null instead of throwing when the path cannot be queried; getTotalGb turns null into
	 * 0.
	 */
	private static StatFs createStatFs(String volumePath)
	{
		StatFs statFs = null;
		try
		{
			statFs = new StatFs(volumePath);
		} catch (Exception e)
		{
		}
		return statFs;
	}

	private static HashMap<String, String> getStorageVolumes(Context context)
	{
		HashMap<String, String> map = new HashMap<String, String>();

		// On API 9 and above, volume paths come from StorageManager.getVolumePaths by reflection
		// and the data directory is added last; a reflection failure returns whatever entries were
		// added before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{//GingerBread  
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			Method method = null;
			try
			{
				method = StorageManager.class.getMethod("getVolumePaths");
				method.setAccessible(true);
				Object result = method.invoke(storageManager);
				for (int i = 0; i < ((String[]) result).length; i++)
				{
					String path = ((String[]) result)[i];
					StatFs st = createStatFs(path);
					float totalGb = getTotalGb(st);
					// Each value is the size in GB with two decimals, formatted in the default
					// locale.
					map.put(path, String.format("%.2f", totalGb));
				}
				String path = Environment.getDataDirectory().getAbsolutePath();
				float totalGb = getTotalGb(createStatFs(path));
				map.put(path, String.format("%.2f", totalGb));
			} catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			} catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
		} else
		{//API Level below 9
			// Below API 9, only the data directory and, if mounted, the primary external storage
			// are listed.
			String path = Environment.getDataDirectory().getAbsolutePath();
			float totalGb = getTotalGb(createStatFs(path));
			map.put(path, String.format("%.2f", totalGb));

			boolean ret = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (ret)
			{
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				totalGb = getTotalGb(createStatFs(path));
				map.put(path, String.format("%.2f", totalGb));
			}
		}
		return map;
	}

	@SuppressWarnings("deprecation")
	private static float getTotalGb(StatFs statFs)
	{
		float size = 0f;
		if (statFs != null)
		{
			long blockCount = statFs.getBlockCount();
			// Dividing the block size by 2^30 first keeps the product in GB as a float, so
			// 1,000,000 blocks of 4096 bytes give about 3.81.
			float unitGb = 1024 * 1024 * 1024f;
			float blockSize = statFs.getBlockSize() / unitGb;
			size = blockCount * blockSize;
		}
		return size;
	}

	@SuppressWarnings("deprecation")
	private static float getAvailableGb(StatFs statFs)
	{
		float size = 0f;
		if (statFs != null)
		{
			// Same arithmetic as getTotalGb, but counts the blocks available to applications
			// instead of all blocks.
			long blockCount = statFs.getAvailableBlocks();
			float unitGb = 1024 * 1024 * 1024f;
			float blockSize = statFs.getBlockSize() / unitGb;
			size = blockCount * blockSize;
		}
		return size;
	}

}
