/*
 * Downloads a URL's whole body into memory with a connect and read timeout, logging failures
 * through CacheParams and returning null instead of throwing.
 */
package com.db.android.api.bitmap.download;

import com.db.android.api.bitmap.core.CacheParams;
import com.db.android.api.bitmap.core.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches image bytes over HTTP(S) for BitmapLoader.
 */
public class Downloader {

	/**
	 * Ten seconds in milliseconds, used once for connecting and once for each wait on a read.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Returns the body of a 2xx answer, or null when the request fails or gets any other status.
	 */
	public byte[] download(String uri, ImageRequest request) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int status = conn.getResponseCode();
			// Any status outside 200 to 299, such as 304 or 404, ends here with null, and the body
			// is never opened.
			if (status < 200 || status >= 300) {
				CacheParams.logError("download status " + status + ": " + uri);
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			CacheParams.logError("download failed: " + uri + " " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
