/*
 * Reports device details: model name, OS release string, total size in GB of storage volumes, and
 * CPU or memory lines parsed from a shell command's output. Storage sizes come from StatFs block
 * counts. On GINGERBREAD and later, the volume list is read by reflection on StorageManager; on
 * earlier releases only the data directory and a mounted external directory are measured. CPU and
 * memory results are gathered on a new thread and handed to DeviceInfoListener, which receives
 * null when the command fails.
 */
package com.belsavio.upload.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfoUtil 
{

	private static DeviceInfoUtil instance = null;
	
	public interface DeviceInfoListener
	{
		public abstract void onCallBack(Map<String, String> result);
	}
	
	public enum DeviceType {cpu,mem};
	
	/**
	 * Creates the shared instance lazily under the class lock, so concurrent first calls get the
	 * same object.
	 */
	public static DeviceInfoUtil getInstance()
	{
		synchronized (DeviceInfoUtil.class) 
		{
			if(instance == null)
			{
				instance = new DeviceInfoUtil();
			}
			return instance;
		}
	}
	
	/**
	 * 设备型号
	 * @return
	 */
	public String getDevName()
	{
		return Build.MODEL;
	}
	
	/**
	 * SDK信息
	 * @return
	 */
	public String getSdkVer()
	{
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 存储信息(GB)
	 * @return
	 */
	@SuppressLint("NewApi")
	public HashMap<String, String> getStorage(Context c)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		// On GINGERBREAD and later, the map gets one entry per path from the hidden getVolumePaths
		// method plus the data directory. A reflection exception is printed, and the method
		// returns whatever entries were put before it, possibly none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
		    StorageManager sm = (StorageManager)c.getSystemService(Context.STORAGE_SERVICE);
		    
		    try {
				Class<?> storageManagerClass = StorageManager.class;
				Method getVolumePaths = storageManagerClass.getMethod("getVolumePaths");
				getVolumePaths.setAccessible(true);
				Object result = getVolumePaths.invoke(sm);
				
		    		for (int i = 0; i < ((String[])result).length; i++)
				    {
			    			String path = ((String[])result)[i];
			    			float total = calculateTotalSizeInGB(getStatFs(path));
			    			// Values are two-decimal strings formatted with the default locale.
			    			// For example, 7.8 GB gives "7.80", and a path StatFs cannot open
			    			// gives "0.00".
			    			map.put(path, String.format("%.2f", total));
				    }
		    		
		    		String path = Environment.getDataDirectory().getAbsolutePath();
		    		float total = calculateTotalSizeInGB(getStatFs(path));
		    		map.put(path, String.format("%.2f", total));
		    		return map;
			} 
		    catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		else
		{
			String path = Environment.getDataDirectory().getAbsolutePath();
			float total = calculateTotalSizeInGB(getStatFs(path));
			map.put(path, String.format("%.2f", total));
			
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
				total = calculateTotalSizeInGB(getStatFs(path));
	    			map.put(path, String.format("%.2f", total));
			}
		}

		return map;
	}
	
	/**
	 * Returns null instead of throwing when StatFs rejects the path; calculateTotalSizeInGB turns
	 * that null into 0.
	 */
	private StatFs getStatFs(String path){
		StatFs sf = null;
		try {
			sf = new StatFs(path);
		}catch (Exception e){}
		return sf;
	}

	@SuppressWarnings("deprecation")
	private float calculateTotalSizeInGB(StatFs sf) {
		float totalSize = 0;
		if (sf != null)
		{
			long total = sf.getBlockCount();
			long blockSize = sf.getBlockSize();
			
			// blockSize is divided by 2^30 as a float first, so the product never forms a long
			// byte count. For example, 1,000,000 blocks of 4096 bytes give 1e6 × 3.8147e-6 ≈ 3.81
			// GB.
			totalSize = total * (blockSize / (1024 * 1024 * 1024F));
		}
		return totalSize;
	}
	
	/**
	 *  CPU或内存信息(耗时操作)
	 * @param command
	 * @param listener
	 * @param type
	 */
	public void getDevInfo(final String command, final DeviceInfoListener listener, final DeviceType type)
	{
		// Runs command on a new thread and waits for it to exit before reading its stdout. The
		// listener is therefore called on that worker thread, not the caller's.
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Process process = null;
				BufferedReader reader = null;
				
				try 
				{
					process = Runtime.getRuntime().exec(command);
					process.waitFor();
					reader = new BufferedReader(new InputStreamReader(process.getInputStream(),"utf-8"));
					String line = null;
					
					Map<String, String> map = new HashMap<String, String>();
					while ((line = reader.readLine()) != null) 
					{
						String[] str = null;
						if(type == DeviceType.cpu)
						{
							// Each cpu line containing Processor or processor is split at ':' and
							// keyed by the trimmed left part. A repeated key keeps the last line's
							// value, and the right part is stored untrimmed.
							if(line.contains("Processor") || line.contains("processor"))
							{
								str = line.split(":");
								map.put(str[0].trim(), str[1]);
							}
						}
						else if(type == DeviceType.mem && (line.contains("MemTotal") || line.contains("MemFree")) )
						{
							str = line.split(":");
							String tmp = str[1];
							try 
							{
								tmp = tmp.toLowerCase(Locale.CHINA);
								// Cuts the text from the character before the last "kb" onward,
								// then converts kB to MB by integer division. For example, "
								// 2048000 kB" becomes " 2048000 kb", then " 2048000", then 2048000
								// / 1024 = "2000".
								tmp = String.valueOf(Integer.parseInt(tmp.substring(0, tmp.lastIndexOf("kb") - 1).trim()) / 1024);
							}
							catch (NumberFormatException e) 
							{
								// An unparseable value is replaced by a placeholder string meaning
								// unknown.
								tmp = "未知";
							}
							
							str[1] = tmp;
							map.put(str[0].trim(), str[1]);
						}
					}
					
					if(listener != null)
					{
						listener.onCallBack(map);
					}
				} 
				catch (IOException e) 
				{
					if(listener != null)
					{
						listener.onCallBack(null);
					}
				} 
				catch (InterruptedException e) 
				{
					if(listener != null)
					{
						listener.onCallBack(null);
					}
				}
				finally
				{	
					if (reader != null) 
					{
						try 
						{
							reader.close();
						} 
						catch (IOException e) 
						{
							e.printStackTrace();
						}
					}
					
					if(process != null)
					{
						try 
						{
							// exitValue throws IllegalThreadStateException only while the process
							// is still running, so destroy is reached only for a live process.
							process.exitValue();
						}catch (IllegalThreadStateException  itse)
						{
							process.destroy();
						}
					}
				}
			}
		}).start();
	}
}
