package com.dalsaria.msg.push.provider.dal.db.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.dalsaria.msg.push.util.DBPushLogUtil;

import java.io.File;
import java.io.IOException;

/**
 * DBHelper
 *
 */
public class ContextDbHelper extends ContextWrapper {

    private static final String TAG = ContextDbHelper.class.getSimpleName();

    public ContextDbHelper(Context base) {
        super(base);
    }


    @Override
    public File getDatabasePath(String name) {
        boolean isSDExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File resultDbFile = null;
        if (isSDExist) {
            try {
                resultDbFile = createFile(Constants.obtainShareDir().getAbsolutePath(), name);
            } catch (Throwable throwable) {
                DBPushLogUtil.e(TAG, throwable);
            }
        } else {
            DBPushLogUtil.e(TAG, "Have no SDCard!");
        }
        DBPushLogUtil.i(TAG, "Database file location: " + resultDbFile);
        if (null == resultDbFile) {
            resultDbFile = super.getDatabasePath(name);
        }
        return resultDbFile;
    }

    @Nullable
    private File createFile(String dir, String name) throws Throwable {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            boolean createResult = dirFile.mkdirs();
            if (!createResult) {
                return null;
            }
        }
        File dbFile = new File(dirFile, name);
        boolean isFileCreateSuccess = false;
        if (!dbFile.exists()) {
            try {
                isFileCreateSuccess = dbFile.createNewFile();
            } catch (IOException e) {
                DBPushLogUtil.e(TAG, e);
            }
        } else {
            isFileCreateSuccess = true;
        }
        if (!isFileCreateSuccess) {
            dbFile = null;
        }
        return dbFile;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }
}
