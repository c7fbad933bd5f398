package com.dalsaria.msg.push.util;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log; String.valueOf turns a null exception message into "null"
 * before it is logged.
 */
public class DBPushLogUtil {

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
