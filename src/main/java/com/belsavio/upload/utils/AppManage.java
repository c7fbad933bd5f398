/*
 * Builds a list of installed apps that have a launcher activity. Each entry is a map of package
 * name, label, version code and a system flag, and user-installed apps come before system apps.
 * Each package passes three filters in turn: a flag filter that depends on uninstanllScr, a
 * package-name filter, and a check for a MAIN/LAUNCHER activity.
 */
package com.belsavio.upload.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManage
{	
	public AppManage()
	{
		
	}
	
	/**
	 * With uninstanllScr true, only apps without FLAG_SYSTEM and updated system apps pass the flag
	 * filter. With it false, every package passes. isUninstall is set only for apps without
	 * FLAG_SYSTEM, so an updated system app lands in the system list in either mode.
	 */
	public List getApp2(Context ctx,boolean uninstanllScr){
		List listmanageall = new ArrayList();
		List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		
		List listmanageuser = new ArrayList();
		List listmanagesys = new ArrayList();
		
		//所有正在运行的服务
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> runningService = am.getRunningServices(Integer.MAX_VALUE);
		
		for (PackageInfo temp : packages) 
		{
			boolean isUninstall=false;
			
			boolean ok=false;
			
			ApplicationInfo appInfo = temp.applicationInfo;
			int flag = appInfo.flags;
			if ((flag& ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) 
			{
				//更新过的系统程序
				ok=true;
			}
			else if(uninstanllScr)
			{
				//只取非系统程序
				if ((flag& ApplicationInfo.FLAG_SYSTEM) == 0)
				{
					ok=true;
					isUninstall=true;
				}
			}
			else
			{
				//非系统程序和系统程序都取
				if ((flag& ApplicationInfo.FLAG_SYSTEM) == 0)
				{
					ok=true;
					isUninstall=true;
				}
				else if ((flag& ApplicationInfo.FLAG_SYSTEM) >0)
				{
					ok=true;
				}
			}
			
			if (ok)
			{
				//是否列出该程序
				boolean listed=false;
				String PackageName=temp.packageName;
				// listed is false for names containing "com.android." anywhere and for
				// "android" itself. The one exception is com.android.letv.browser.
				if(PackageName.indexOf("com.android.")<0 && !PackageName.equals("android"))
				{
					//其它程序
					listed=true;
				}
				else
				{
					//android系统包
					if(PackageName.equals("com.android.letv.browser"))
					{
						listed=true;
					}
				}
				if(listed)
				{
					Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
					resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					resolveIntent.setPackage(PackageName);
					
					// A null result means the package declares no MAIN/LAUNCHER activity, so it is
					// left out of the list.
					ResolveInfo r = ctx.getPackageManager().resolveActivity(resolveIntent, PackageManager.GET_INTENT_FILTERS);
					if (r != null)
					{
						Map map=new HashMap();
						
						map.put("PackageName", PackageName);
						String loadLabel=temp.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
						
						map.put("loadLabel", loadLabel);
						
						map.put("VersionCode", temp.versionCode);
						// isSystem is the inverse of isUninstall, so it reports true for updated
						// system apps as well as plain system apps.
						map.put("isSystem", !isUninstall);
						if(isUninstall)
						{
							listmanageuser.add(map);
						}
						else
						{
							listmanagesys.add(map);
						}
					}
				}
			}
		}
		// Appending the two lists in this order puts user apps first. Within each list, the order
		// follows getInstalledPackages.
		listmanageall.addAll(listmanageuser);
		listmanageall.addAll(listmanagesys);
		return listmanageall;
	}
}
