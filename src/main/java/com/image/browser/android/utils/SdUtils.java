package com.image.browser.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SdUtils {

	private static SdUtils instance;

	public static synchronized SdUtils getInstance() {
		if (instance == null) {
			instance = new SdUtils();
		}
		return instance;
	}

	/**
	 * The folder name, created on external storage when it is mounted, else under the app's own
	 * files; null when it can't be made.
	 */
	public File getSdFileDir(Context context, String name) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		File dir = new File(root, name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}
}
