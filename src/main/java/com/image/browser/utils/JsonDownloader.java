/*
 * Fetches a URL's body as text on a new thread per call and reports it through JsonCallBack. The
 * callback runs on that background thread, not the render thread, so UI work has to be posted from
 * it. Each request ends in at most one callback: true with the body on HTTP 200, false with null
 * on any other status or on an exception. A null URL starts nothing and no callback is made. The
 * reader and connection are closed in the finally block on every path.
 */
package com.image.browser.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonDownloader {

    private static JsonDownloader instance = null;

    /**
     * The whole check-and-create runs under the class lock, so concurrent first calls share one
     * instance.
     */
    public static JsonDownloader getInstance() {
        synchronized (JsonDownloader.class) {
            if (instance == null) {
                instance = new JsonDownloader();
            }
        }
        return instance;
    }

    public void get(final String url, final JsonCallBack back) {
        if (url != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connect = null;
                    BufferedReader bf = null;
                    boolean answered = false;
                    try {
                        URL Url = new URL(url);
                        connect = (HttpURLConnection) Url.openConnection();
                        connect.setRequestMethod("GET");
                        // Connect may take up to 5 seconds and each read up to 4; exceeding either
                        // throws and leads to a failure callback.
                        connect.setConnectTimeout(5000);
                        connect.setReadTimeout(4000);
                        connect.connect();
                        if (connect.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            answered = true;
                            if (back != null) back.onBack(false, null);
                            return;
                        }
                        // Decoded as UTF-8; readLine drops line breaks, so a body of several lines
                        // is joined without separators.
                        InputStreamReader isr = new InputStreamReader(connect.getInputStream(), "utf-8");
                        bf = new BufferedReader(isr);
                        StringBuffer sb = new StringBuffer();
                        String s = null;
                        while ((s = bf.readLine()) != null) {
                            sb.append(s);
                        }
                        // Set before the callback so that if the callback itself throws, the
                        // failure callback after the finally block is skipped.
                        answered = true;
                        if (back != null) back.onBack(true, sb.toString());
                        return;
                    } catch (Exception e) {
                        //ignore
                    } finally {
                        if (bf != null) {
                            try {
                                bf.close();
                            } catch (IOException e) {
                                //ignore
                            }
                        }
                        if (connect != null) connect.disconnect();
                    }
                    // Reached only after an exception; success and non-200 responses return
                    // earlier with their own callback, which is not called twice if it throws.
                    if (!answered && back != null) back.onBack(false, null);
                }
            }).start();
        }
    }

    /**
     * On failure json is null; on success it holds the whole body with line breaks removed.
     */
    public interface JsonCallBack {
        void onBack(boolean success, String json);
    }
}
