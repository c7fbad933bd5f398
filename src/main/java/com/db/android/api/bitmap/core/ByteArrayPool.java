/*
 * Keeps a small stack of reusable byte buffers for cache reads. acquire pops the last pooled
 * buffer or makes a new one, and release pushes a buffer back only if it has the pool's size and
 * the pool is not full. Separately, it extracts a native library from the installed APK into a
 * private app directory and then loads the named libraries from there. Library loading runs only
 * for updated system apps: extraction first, then System.load of each named file.
 */
package com.db.android.api.bitmap.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ByteArrayPool {
    private ArrayList<PooledBuffer> buffers;
    private int bufferSize;
    private int poolSize;
    
    public ByteArrayPool() {
    }

    /**
     * Capacity is 4 buffers of 204800 bytes each; release compares against exactly these values.
     */
    public ByteArrayPool(int count, int size) {
        this.buffers = new ArrayList<PooledBuffer>(4);
        this.poolSize = 4;
        this.bufferSize = 204800;
    }

    private synchronized void clear() {
        this.buffers.clear();
    }

    public final synchronized PooledBuffer acquire() {
        int size = this.buffers.size();
        // Taking from the end avoids shifting the list, and an empty pool allocates a fresh
        // buffer, so acquire never returns null.
        return size > 0 ? this.buffers.remove(size - 1) : new PooledBuffer(this.bufferSize, (byte)0);
    }

    public final synchronized void release(PooledBuffer buffer) {
        // A buffer whose data array now has another length is dropped instead of pooled, since
        // CacheManager.getFromDisk can assign buffer.data. Offset and length are reset so the next
        // user starts with an empty buffer.
        if (buffer.data.length == this.bufferSize && this.buffers.size() < this.poolSize) {
            buffer.offset = 0;
            buffer.length = 0;
            this.buffers.add(buffer);
        }
    }

    /**
     * Only sofiles[0] is extracted, and only if it is not already present from an earlier run. All
     * names are then loaded from jniLibsDir, so the other files must already be there. The array
     * needs at least one element, and a library missing from the APK makes this throw.
     */
    public static void loadLibraries(Context context, String[] sofiles) throws Exception{
    	boolean shouldExtractLibs = shouldExtractLibs(context);
		if (shouldExtractLibs) {
			File jniLibsDir = context.getDir("jniLibs", Context.MODE_PRIVATE);
			// 只解压第一个库文件
			for (int i = 0; i <= 0; i++) {
				File tempSofile = new File(jniLibsDir.getAbsolutePath()
						+ File.separator + sofiles[i]);

				if (!tempSofile.exists()) {
					extractLibrary(getApkPath(context), sofiles[i],
							jniLibsDir.getAbsolutePath() + File.separator
									+ sofiles[i]);
				}
			}
			loadSystemLibraries(jniLibsDir.getAbsolutePath() + File.separator,
					sofiles);
		}
	}
    
    /**
     * Returns true only when FLAG_UPDATED_SYSTEM_APP is set; in every other case loadLibraries
     * does nothing.
     */
    private static boolean shouldExtractLibs(Context context) {
		boolean isUpdatedSystemApp = false;
		ApplicationInfo appInfo = context.getApplicationInfo();
		if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			isUpdatedSystemApp = true;

		} else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
		}

		return isUpdatedSystemApp;
	}
    
    /**
     * Returns an empty string if the package lookup fails, and opening the ZipFile then fails for
     * every ABI.
     */
    public static String getApkPath(Context context) {
		String apkPath = "";
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(
					context.getPackageName(), 0);
			apkPath = info.sourceDir;
		} catch (Exception e) {
            e.printStackTrace();
		}
		return apkPath;
	}
    
    /**
     * Tries each ABI folder in the listed order and copies the first matching entry to sodir. For
     * "libx.so", the first path tried is lib/armeabi/libx.so.
     */
    public static void extractLibrary(String apkPath, String libname,
			String sodir) throws Exception {

		int index = 0;
		InputStream inputStream = null;
		ZipFile zipFile = null;
		String[] cpuabi = { "armeabi", "armeabi-v7a", "arm64-v8a", "x86",
				"mips" };
		// 依次尝试各个ABI目录，直到在apk中找到该库
		while (index < cpuabi.length) {
			try {
				String libpath = "lib" + File.separator + cpuabi[index]
						+ File.separator + libname;
				Log.e("soLoader", "apkpath:" + apkPath + ",path:" + libpath
						+ ",outpath:" + sodir);
				index++;
				if (zipFile != null) {
					zipFile.close();
				}
				// The APK is reopened for each ABI after the previous handle is closed.
				zipFile = new ZipFile(apkPath);
				// getEntry returns null when this ABI folder lacks the library. The next call then
				// throws NullPointerException, which moves the search on to the next ABI.
				ZipEntry lib = zipFile.getEntry(libpath);

				String comment = lib.getComment();
				inputStream = zipFile.getInputStream(lib);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			} catch (NullPointerException e) {
				e.printStackTrace();
				// Once the last ABI has also missed, the search ends with an exception naming the
				// library.
				if (index == cpuabi.length) {
					zipFile.close();
					throw new Exception("so " + libname + " fils not found");

				}
				continue;
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			break;
		}
		// The APK could not be opened for any ABI: no empty file is left for later runs to take.
		if (inputStream == null) {
			throw new Exception("so " + libname + " fils not found");
		}
		File file = new File(sodir);
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
				fileOutputStream, 1024);
		byte[] buffer = new byte[1024];
		BufferedInputStream bin = new BufferedInputStream(inputStream, 1024);
		int len;
		try {
			while ((len = bin.read(buffer)) != -1) {

				bufferedOutputStream.write(buffer, 0, len);

			}
			bufferedOutputStream.flush();
		} finally {
			// The input streams, output stream and zip file are closed even if the copy fails.
			inputStream.close();
			bin.close();
			bufferedOutputStream.close();
			zipFile.close();
		}

	}
    
    /**
     * Libraries load in array order, so a dependency must come before the library that needs it.
     * The first load failure stops the loop and is only logged, not thrown.
     */
    private static void loadSystemLibraries(String libDir, String[] sopath) {
		try {
			int index = 0;
			for (index = 0; index < sopath.length; index++) {
				Log.e("soLoader", "load path:" + libDir + sopath[index]);
				System.load(libDir + sopath[index]);
			}
		} catch (Throwable e) {
			Log.e("soLoader", "load error");
		}
	}
}
