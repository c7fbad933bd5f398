/*
 * Stores and reads string values by key in the preferences file named set. The file is opened with
 * MODE_MULTI_PROCESS, so other processes of the app reload fresh values.
 */
package com.belsavio.upload.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SaveSet {
	/**
	 * 保存json
	 * @param context
	 * @param key
	 * @param json
	 */
	@SuppressLint("InlinedApi") 
	public static void save(Context context,String key,String json)
	{
		 SharedPreferences  sharedata  = context.getSharedPreferences("set", Context.MODE_MULTI_PROCESS);
		 SharedPreferences.Editor edit = sharedata.edit();
		 edit.putString(key, json);
		 // commit writes synchronously, so the value is saved before save returns.
		 edit.commit();
	}
	/**
	 * 获取json
	 * @param context
	 * @param key
	 * @return
	 */
	public static String get(Context context,String key)
	{
		SharedPreferences sharedata  = context.getSharedPreferences("set", Context.MODE_MULTI_PROCESS);
		if(sharedata!=null){
			// A missing key gives null.
			return sharedata.getString(key, null);
		}
		return null;
	}
	
}
