/*
 * Downloads a file over HTTP on a worker thread into the SDK folder on external storage. Unless
 * asked only to download, it then opens the package installer for the file. downloadFile starts
 * the thread, download does the blocking copy and reports success, and a main-looper Handler
 * starts the installer intent. One shared instance is created on the first getInstance call.
 */
package com.dalsaria.msg.push.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dalsaria.msg.push.provider.dal.db.helper.Constants;
import com.dalsaria.msg.push.util.DBPushLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MessageHelper {

    private static final String TAG = MessageHelper.class.getSimpleName();
    private static MessageHelper instance;

    private MessageHelper() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    /**
     * Downloads url into the share folder as fileName.apk, then opens the installer unless onlyDownload
     */
    public void downloadFile(Context context, final String packageName, final String url, final String fileName, final boolean onlyDownload) {
        // The application context is kept instead of the passed one, so the thread does not hold
        // the caller's context.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = new File(Constants.obtainShareDir(), fileName + ".apk");
                // A failed download is already logged and its file deleted inside download, so
                // this returns without opening anything.
                if (!download(url, apk)) {
                    return;
                }
                DBPushLogUtil.i(TAG, "Downloaded " + packageName + " to " + apk);
                if (!onlyDownload) {
                    // The installer is started from the main thread by posting to a Handler on the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            // Needed because the activity is started from an application context,
                            // not from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                    });
                }
            }
        }).start();
    }

    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Creates the SDK folder first; mkdirs returns false without error when it already
            // exists.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            // Any failure, including one partway through the copy, deletes the file so no
            // truncated apk is left behind.
            DBPushLogUtil.e(TAG, e);
            file.delete();
            return false;
        } finally {
            // Each close has its own try, so a failing close skips neither the other close nor the
            // disconnect.
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
            if (conn != null) conn.disconnect();
        }
    }
}
