/*
 * Picks and caches one root directory path, which always ends in a slash. It uses the belsavio
 * folder on mounted external storage when a test file can be created there, and the app cache
 * directory otherwise.
 */
package com.belsavio.upload.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本地或sd路径获取工具类.
 */
public class LocalStoragePaths {

	/** 单例对象. */
	private static LocalStoragePaths instance = null;

	/**
	 * 本地或sd路径
	 */
	private String saveRoot = null;//如果有SDCARD，值为：/mnt/sdcard/belsavio/,如果没有，值为/data/data/packagename/cache/
	
	/**
	 * 获取单例对象，线程安全
	 * 
	 * @return
	 */
	public static LocalStoragePaths getInstance() {
		synchronized (LocalStoragePaths.class) {
			if (instance == null) {
				instance = new LocalStoragePaths();
			}
			return instance;
		}
	}
	
	/**
	 * 获取sd卡根路径
	 * @param c
	 * @return
	 */
	public String getSDPath(Context c)
	{
		// The root is decided on the first call and kept for the singleton's lifetime. The context
		// is used only on that call, and a card mounted later is not picked up.
		if(saveRoot == null){
			boolean sdcardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if(sdcardExit){
				saveRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belsavio/";
				File f = new File(saveRoot);
				if(!(f.exists())){
					boolean b = f.mkdirs();
					if(!b){
						saveRoot =c.getCacheDir().toString()+"/";
					}else{
						try{
							// Creating and deleting a temp file proves the folder is writable. A
							// false return or an exception falls back to the cache directory.
							File f2 = new File(saveRoot,"temp");
							boolean r = f2.createNewFile();
							if(r){f2.delete();}else{
							saveRoot=c.getCacheDir().toString()+"/";}
						}catch(Exception e){e.printStackTrace();
						saveRoot=c.getCacheDir().toString()+"/";}
					}
				}else{
					try{
						// createNewFile also returns false when a temp file is left over in the
						// folder, which likewise selects the cache directory.
						File f2 = new File(saveRoot,"temp");
						boolean r = f2.createNewFile();
						if(r){f2.delete();}else{
						saveRoot=c.getCacheDir().toString()+"/";}
					}catch(Exception e){e.printStackTrace();
					saveRoot=c.getCacheDir().toString()+"/";}
				}
			}else{
				saveRoot = c.getCacheDir().toString()+"/";
			}
		}			
		return saveRoot;
	
	}
}
