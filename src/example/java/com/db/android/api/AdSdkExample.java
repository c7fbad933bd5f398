/*
 * Exercises the ad SDK pieces under Robolectric against a loopback server that answers a PNG
 * banner, 503 for failing paths and 204 otherwise. It covers disk and memory cached bitmap
 * loading, building and encrypting request parameters from device facts, sending tracking URLs
 * through the retry sender, reading device facts, extracting a library from a zip built on the
 * spot, and wrapping a drawable with an owner. The static ApiConfig keys are set midway and
 * cleared in finally together with stopping the server.
 */
package com.db.android.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.db.android.api.bitmap.core.BitmapLoader;
import com.db.android.api.bitmap.core.ByteArrayPool;
import com.db.android.api.bitmap.core.CacheManager;
import com.db.android.api.bitmap.core.CacheParams;
import com.db.android.api.bitmap.core.DisplayConfig;
import com.db.android.api.bitmap.core.DrawableOwner;
import com.db.android.api.bitmap.core.OwnedBitmapDrawable;
import com.db.android.api.bitmap.download.Downloader;
import com.db.android.api.entity.DescriptorEntity;
import com.db.android.api.retry.RetrySender;
import com.db.android.api.url.ServerUrls;
import com.db.android.api.utils.Md5Utils;
import com.db.android.api.utils.SystemInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Ad SDK parts: cached bitmap loading, request parameters, tracking retry, device facts, native library. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 320x180 RGB image encoded as PNG is the banner the loader fetches.
		ImageIO.write(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] image = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().toString();
			boolean isImage = path.equals("/banner.png");
			System.out.println("  server: GET " + path);
			// getRequestURI keeps the query string, so only the exact path /banner.png gets 200
			// and the image. Paths containing fail get 503 and the rest get 204. A length of -1
			// tells the server that no body follows.
			ex.sendResponseHeaders(isImage ? 200 : (path.contains("fail") ? 503 : 204), isImage ? image.length : -1);
			ex.getResponseBody().write(isImage ? image : new byte[0]);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			System.out.println("1. bitmap loading, cache in " + app.getCacheDir() + "/ads");
			CacheManager cache = new CacheManager(new CacheParams(app.getCacheDir() + "/ads"));
			BitmapLoader loader = new BitmapLoader(new Downloader(), cache);
			DisplayConfig config = new DisplayConfig();
			// Two identical loads; the server prints one line per GET, which shows whether the
			// second load went to the network.
			for (int i = 0; i < 2; i++) {
				Bitmap bitmap = loader.loadBitmap(base + "/banner.png", config);
				System.out.println("   load " + (i + 1) + ": " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + bitmap.getConfig());
			}
			// The third load asks for sampling down toward 80x45, and the printout shows the size
			// actually returned.
			config.setSampled(true);
			config.setWidth(80);
			config.setHeight(45);
			Bitmap small = loader.loadBitmap(base + "/banner.png", config);
			System.out.println("   sampled from disk for 80x45: " + small.getWidth() + "x" + small.getHeight());
			cache.putBitmap("banner", small);
			System.out.println("   memory cache has banner: " + (cache.getBitmap("banner") != null));

			System.out.println("2. request parameters");
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("brand", SystemInfo.getBrand());
			params.put("net", SystemInfo.getNetworkType(app));
			System.out.println("   " + CacheManager.mapToString(params));
			// encryptParams runs after both static keys are set. The finally block sets them back
			// to null so they do not carry over into other tests in the same process.
			ApiConfig.encryptKey = "example-key";
			ApiConfig.appKey = "example-app";
			System.out.println("   encrypted: " + CacheManager.encryptParams(params));

			System.out.println("3. tracking retry");
			// The first URL holds placeholder tokens and gets 204, and the second contains fail
			// and gets 503. After each send, the printout shows the descriptor's failure count and
			// whether the db_retry preferences still hold the URL as a key.
			for (String path : new String[] {"/track?mac=__mac__&pkg=%dm%", "/fail?id=__ANDROIDID__"}) {
				DescriptorEntity descriptor = new DescriptorEntity();
				descriptor.setURLTrackingCode(base + path);
				new RetrySender(app, descriptor).send();
				System.out.println("   " + path + " -> failed times " + descriptor.getTimes() + ", still stored: "
						+ app.getSharedPreferences("db_retry", Context.MODE_PRIVATE).contains(base + path));
			}

			System.out.println("4. device facts");
			SystemInfo.loadMemInfo();
			// memTotal is a static field, read after a 300 ms pause following loadMemInfo.
			Thread.sleep(300);
			System.out.println("   memTotal " + SystemInfo.memTotal + ", cpu " + SystemInfo.readCpuInfo()
					+ ", storage " + SystemInfo.getTotalStorage(app));
			System.out.println("   transmit url " + ServerUrls.getTransmitResultUrl(base) + ", md5(abc) " + Md5Utils.md5String("abc"));

			System.out.println("5. native library from the APK");
			File apk = new File(app.getCacheDir(), "example.apk");
			// try-with-resources closes the zip, which finishes the archive, before it is read.
			// The single entry holds 18 bytes of text.
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
				zip.putNextEntry(new ZipEntry("lib/armeabi-v7a/libexample.so"));
				zip.write("not a real library".getBytes("UTF-8"));
			}
			File out = new File(app.getCacheDir(), "libexample.so");
			// Asks for libexample.so, the archive's only library entry, to be written to out. A
			// printed length of 18 means the whole entry was copied.
			ByteArrayPool.extractLibrary(apk.getPath(), "libexample.so", out.getPath());
			System.out.println("   extracted " + out + " (" + out.length() + " bytes)");

			System.out.println("6. owned drawables");
			// toString is overridden so getOwner prints readable text.
			DrawableOwner owner = new DrawableOwner() {
				@Override
				public String toString() {
					return "banner view";
				}
			};
			Resources res = app.getResources();
			// The source is a ColorDrawable, not a bitmap, so the printout shows what bitmap size
			// the wrapper produces from it.
			OwnedBitmapDrawable drawable = new OwnedBitmapDrawable(res, new ColorDrawable(0xff336699), owner);
			System.out.println("   drawable owner: " + drawable.getOwner() + ", bitmap "
					+ drawable.getBitmap().getWidth() + "x" + drawable.getBitmap().getHeight());
		} finally {
			ApiConfig.encryptKey = null;
			ApiConfig.appKey = null;
			server.stop(0);
		}
	}
}
