package com.dalsaria.msg.push.provider.dal.db.helper;

import android.os.Environment;

import java.io.File;

/**
 * Names the SDK's hidden folder under the external storage root; the path is rebuilt each call and
 * not created here.
 */
public class Constants {

    // the SDK's folder on external storage
    private static final String SHARE_DIR_NAME = ".dalsaria";

    public static File obtainShareDir() {
        return new File(Environment.getExternalStorageDirectory(), SHARE_DIR_NAME);
    }
}
