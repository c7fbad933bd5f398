/*
 * Produces a device identifier string and caches it both in the uuid field and in a private
 * preferences file, so later calls return the stored value. On first use, it hashes the build
 * serial plus the Wi-Fi MAC (or ANDROID_ID) into a name-based UUID. If no id string is obtained,
 * it uses a random UUID instead. It then appends a number kept in a file named uuid under the root
 * returned by LocalStoragePaths.
 */
package com.belsavio.upload.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 每个设备的唯一标识，String 类型
 */
public class DeviceUuidFactory 
{
    /**
     * Preferences file and key under which the finished identifier is stored.
     */
    protected final String PREFS_FILE = "device_id.xml";
    protected final String PREFS_DEVICE_ID = "device_id";
    protected String uuid;
  
    public DeviceUuidFactory() 
    {
		
	}

	/**
	 * 获取设备id
	 * @param ctx
	 * @return
	 */
	@SuppressLint("NewApi")
    public String getDeviceId(Context ctx)
	{
		// Any exception escaping the body is printed, and the method returns an empty string
		// instead of throwing.
		try
		{
			// Double-checked null test: the class lock is taken only while uuid is unset, and the
			// inner test stops a second waiting thread from computing the value again.
			if (uuid == null) 
			{
	            synchronized (DeviceUuidFactory.class) 
	            {
	                if (uuid == null) 
	                {	
	                    final SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	                    uuid = prefs.getString(PREFS_DEVICE_ID, null);
	                    if (uuid != null) 
	                    {
	                    	// Use the ids previously computed and stored in the prefs file
	                        return uuid;
	                    }
	                  
	                    try 
	                    {
	                    	String deviceId = null; 
	                    	try 
	                    	{
	                    		String serial = "";
	                    		// From GINGERBREAD onward, Build.SERIAL is used. Earlier releases
	                    		// read the ro.serialno system property by reflection, with
	                    		// "unknown" as the default.
	                    		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)   
				                {   
				                	serial = Build.SERIAL;
				                }
				                else   
				                {   
				                	Class<?> c =Class.forName("android.os.SystemProperties");
					                Method get =c.getMethod("get", String.class, String.class);
					                serial = (String)(get.invoke(c, "ro.serialno", "unknown"));
				                } 
	                    		
	                    		WifiAdmin wfAdmin = new WifiAdmin(ctx);
	                    		String wifi_mac = wfAdmin.getMacAddress();
	                    		
	                    		
	                    		// When WifiAdmin's MAC string equals "NULL", ANDROID_ID is used in
	                    		// its place.
	                    		if(wifi_mac.equals("NULL"))
	                    		{
	                    			wifi_mac = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
	                    		}
			                    	
			                    deviceId = serial + wifi_mac ;
	                    	}catch (Exception e) 
	                    	{
	                    		// If reading the serial or MAC throws, deviceId falls back to
	                    		// ANDROID_ID alone.
	                    		deviceId = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
	             		    }
					    	
	                    	if (deviceId == null) 
	                    	{
		                        uuid = UUID.randomUUID().toString();
		                    }
	                    	else
	                    	{
	                    		// nameUUIDFromBytes gives a deterministic type-3 UUID, so the same
	                    		// serial and MAC always give the same 36-character string.
	                    		uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf-8")).toString();
	                    	}

	                    	//获取uid
	                    	uuid += getUid(ctx);
	                    } catch (UnsupportedEncodingException e) 
	                    {
		                    
		                }
	                    // Write the value out to the prefs file
	                    prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
	                }
	            }
			}
	        return uuid.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * If the uuid file exists, returns its whole contents. Otherwise it creates the file holding
	 * the decimal text of Tool.rand(Long.MAX_VALUE) and returns that text even if the write fails.
	 * Returns null if an existing file cannot be opened.
	 */
	private String getUid(Context ctx)
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		String fileRoot = LocalStoragePaths.getInstance().getSDPath(ctx);
		File f = new File(fileRoot,"uuid");
		String ret = null;
		
		try
		{
			
			if(f.exists())
			{
				fis = new FileInputStream(f);
				
				// The buffer is sized by available() and filled with a single read call.
				byte[] buf = new byte[fis.available()];
				fis.read(buf);
				ret = new String(buf);
			}
			else
			{
				ret = UUID.randomUUID().toString();
				
				if(f.exists())
					f.delete();
				
				ret = String.valueOf(Tool.rand(Long.MAX_VALUE));
				f.createNewFile();
				fos = new FileOutputStream(f);
				fos.write(ret.getBytes());
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if(fis != null)
			{
				try
				{
					fis.close();
				}catch (Exception e){}
			}
			if(fos != null)
			{
				try
				{
					fos.close();
				}catch (Exception e){}
			}
		}
		
		return  ret;
		
	}
}
