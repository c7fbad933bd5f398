/*
 * Tests the ad image path and its helpers. BitmapLoader fetches through Downloader and stores
 * results in CacheManager, which keeps a memory cache in front of a DiskCache of records filed by
 * hash. A local server counts requests, so the test can tell a network load from a disk or memory
 * hit. Further tests cover ByteArrayPool copying a native library out of the APK, drawable
 * wrappers that report their owner, DiskCache eviction and buffer reuse, and the rule that a disk
 * record must begin with its own URL.
 */
package com.db.android.api.bitmap.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

import com.db.android.api.bitmap.download.Downloader;
import com.db.android.api.utils.ImageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AdBitmapTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** One download, then the disk copy (sampled on request), also with no config; memory caches. */
	@Test
	public void loadsOnceThenFromDisk() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG is encoded with desktop ImageIO so that the bytes form a real 40x30 image for
		// the decoder to read.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] image = png.toByteArray();
		// An AtomicInteger is used because the handler runs on the server's threads while the test
		// reads the count.
		final AtomicInteger hits = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Any path other than the ad's gets a 404 with length -1, which means no body. Every
			// request counts a hit, whether found or not.
			boolean found = ex.getRequestURI().getPath().equals("/ad.png");
			hits.incrementAndGet();
			ex.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
			ex.getResponseBody().write(found ? image : new byte[0]);
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
			// The disk cache lives in the temporary folder, so each run starts with nothing
			// cached.
			CacheManager cache = new CacheManager(new CacheParams(tmp.getRoot().getPath()));
			BitmapLoader loader = new BitmapLoader(new Downloader(), cache);
			DisplayConfig config = new DisplayConfig();
			Bitmap fresh = loader.loadBitmap(url, config);
			Bitmap cached = loader.loadBitmap(url, config);
			// Two loads and one hit: the second load came from a cache.
			assertEquals(1, hits.get());
			assertEquals(40, fresh.getWidth());
			assertEquals(30, cached.getHeight());
			// A DisplayConfig left at its defaults decodes to RGB_565.
			assertEquals(Bitmap.Config.RGB_565, cached.getConfig());
			config.setSampled(true);
			config.setWidth(10);
			config.setHeight(10);
			// With sampling on and a 10x10 request, the disk copy is decoded at a reduced size,
			// and the hit count shows no new download.
			assertTrue(loader.loadBitmap(url, config).getWidth() < 40);
			assertEquals(1, hits.get());
			// Dropping the disk copy forces the next load to download again, which makes two hits.
			cache.removeFromDisk(url);
			assertNotNull(loader.loadBitmap(url, config));
			assertEquals(2, hits.get());
			// The 404 yields null and is the third hit. The null-config load after the next
			// removal is the fourth.
			assertNull(loader.loadBitmap(url + ".missing", config));
			// No display config: downloaded and decoded whole.
			cache.removeFromDisk(url);
			assertEquals(40, loader.loadBitmap(url, null).getWidth());
			assertEquals(4, hits.get());

			// putBitmap and getBitmap hand back the same instance.
			cache.putBitmap(url, fresh);
			assertSame(fresh, cache.getBitmap(url));
			// Removing an entry from memory recycles its bitmap, so a caller still holding it must
			// not draw it.
			cache.removeFromMemory(url);
			assertNull(cache.getBitmap(url));
			assertTrue(fresh.isRecycled());

			CacheParams params = new CacheParams(tmp.newFolder().getPath());
			// With soft references off, the memory cache evicts by size alone.
			params.setUseSoftReferences(false);
			// The limit is exactly two 40x30 ARGB_8888 bitmaps: 2 * 40 * 30 * 4 = 9600 bytes.
			params.setMaxMemCacheSize(2 * 40 * 30 * 4);
			CacheManager lru = new CacheManager(params);
			// Keys a, b, a, c. Here a and b fill the cache, the repeated a is a hit that makes it
			// the most recently used, and c then evicts b as the least recently used.
			for (String key : new String[] {"a", "b", "a", "c"}) {
				if (lru.getBitmap(key) == null) {
					lru.putBitmap(key, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
				}
			}
			assertNull(lru.getBitmap("b"));
			assertNotNull(lru.getBitmap("a"));
			// clearMemory empties the whole memory cache, including the newest entry.
			lru.clearMemory();
			assertNull(lru.getBitmap("c"));
		} finally {
			server.stop(0);
		}
	}

	/** lib/<abi>/<name> copied out of the APK and loaded; a name in no ABI folder, or no APK, fails. */
	@Test
	public void extractsLibraryFromApk() throws Exception {
		// A real library of this JVM's own architecture, so that System.load can take it on any host.
		File lib = new File(System.getProperty("sun.boot.library.path").split(File.pathSeparator)[0],
				System.mapLibraryName("zip"));
		// These bytes are compared with the extracted file afterwards.
		byte[] so = Files.readAllBytes(lib.toPath());
		File apk = tmp.newFile("app.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// Only an arm64-v8a entry is packed, yet the extraction is expected to find the file
			// by name.
			zip.putNextEntry(new ZipEntry("lib/arm64-v8a/libzip.so"));
			zip.write(so);
		}
		Application app = RuntimeEnvironment.getApplication();
		// The app's sourceDir is pointed at the fake APK, the archive the library is copied from.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.sourceDir = apk.getPath();
		// The updated-system-app flag is set before loading, the case in which this test expects a
		// copy into the jniLibs folder.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;

		ByteArrayPool.loadLibraries(app, new String[] {"libzip.so"});
		// The copied library lands in the app-private jniLibs directory under its own name.
		File out = new File(app.getDir("jniLibs", Context.MODE_PRIVATE), "libzip.so");
		assertArrayEquals(so, Files.readAllBytes(out.toPath()));
		// No "load error" under the soLoader tag means System.load accepted the copied file.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("soLoader")) {
			assertNotEquals("load error", item.msg);
		}
		try {
			// A name that is in no lib folder throws, and the message names the library.
			ByteArrayPool.extractLibrary(apk.getPath(), "libnone.so", out.getPath());
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("libnone.so"));
		}
		// An APK that can't be opened leaves no empty library behind for the next start.
		File none = new File(tmp.getRoot(), "libzip.so");
		try {
			// An empty APK path cannot be opened. The exception names the library, and the target
			// file must not exist afterwards.
			ByteArrayPool.extractLibrary("", "libzip.so", none.getPath());
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("libzip.so"));
		}
		assertFalse(none.exists());
	}

	@Test
	public void ownedDrawablesReportOwner() {
		// The anonymous owner needs no methods. The test only checks that the same instance comes
		// back.
		DrawableOwner owner = new DrawableOwner() {};
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		assertSame(owner, new OwnedBitmapDrawable(res, bitmap, owner).getOwner());
		// Wrapping a BitmapDrawable exposes the very same bitmap instance.
		assertSame(bitmap, new OwnedBitmapDrawable(res, new BitmapDrawable(res, bitmap), owner).getBitmap());
		GradientDrawable shape = new GradientDrawable();
		shape.setSize(12, 7);
		// A drawable that is not a bitmap is drawn into a new bitmap of its intrinsic size, 12x7
		// from setSize.
		OwnedBitmapDrawable drawn = new OwnedBitmapDrawable(res, shape, owner);
		assertSame(owner, drawn.getOwner());
		assertEquals(12, drawn.getBitmap().getWidth());
		assertEquals(7, drawn.getBitmap().getHeight());
		// The nine-patch wrapper is built from a NinePatch with a null chunk and still reports its
		// owner.
		assertSame(owner, new OwnedNinePatchDrawable(new NinePatch(bitmap, null), owner).getOwner());
	}

	@Test
	public void diskCacheEvictsOldestAndReusesBuffer() throws Exception {
		String dir = tmp.newFolder().getPath();
		// The arguments are the folder, at most 2 records, at most 100 bytes, and false. When
		// true, as further down, opening discards the stored records.
		DiskCache disk = new DiskCache(dir, 2, 100, false);
		DiskEntry entry = new DiskEntry();
		// Three 10-byte records against a limit of two entries push out the oldest, hash 1.
		disk.put(1, new byte[10]);
		disk.put(2, new byte[10]);
		disk.put(3, new byte[10]);
		assertFalse(find(disk, entry, 1)); // past maxCount
		byte[] data = new byte[90];
		// The last byte is marked, so reading it back proves the whole record arrived.
		data[89] = 7;
		// With records 2 and 3 at 20 bytes, adding 90 bytes makes 110 against the 100 limit.
		// Evicting the oldest, 2, leaves 3 and 4 at exactly 100.
		disk.put(4, data);
		assertFalse(find(disk, entry, 2)); // past maxBytes
		assertTrue(find(disk, entry, 3));

		byte[] big = new byte[200];
		// A buffer large enough for the record is reused in place: same array, length set to 90,
		// data written into it.
		entry.buffer = big;
		assertTrue(find(disk, entry, 4));
		assertSame(big, entry.buffer);
		assertEquals(90, entry.length);
		assertEquals(7, big[89]);
		// A buffer that is too small is replaced by one of exactly the record's length, 90.
		entry.buffer = new byte[4];
		assertTrue(find(disk, entry, 4));
		assertEquals(90, entry.buffer.length);

		disk.close();
		try {
			// After close, get throws IOException instead of returning false.
			disk.get(entry);
			fail();
		} catch (IOException expected) {
		}
		// A new instance on the same folder still finds hash 4, so records outlive the instance.
		assertTrue(find(new DiskCache(dir, 2, 100, false), entry, 4));
		// Opening with true clears the records and leaves the folder with no files.
		assertFalse(find(new DiskCache(dir, 2, 100, true), entry, 4));
		assertEquals(0, new File(dir).list().length);
	}

	/**
	 * Sets the hash to look up, then get fills the entry's buffer and length and returns whether
	 * the record exists.
	 */
	private static boolean find(DiskCache disk, DiskEntry entry, long hash) throws IOException {
		entry.hash = hash;
		return disk.get(entry);
	}

	@Test
	public void diskRecordMustStartWithItsUrl() throws Exception {
		String dir = tmp.newFolder().getPath();
		String url = "http://127.0.0.1/a.png";
		DiskCache disk = new DiskCache(dir, 10, 1000, false);
		// Under the hash of one URL, this stores a record whose bytes begin with a different URL,
		// as a hash collision would.
		disk.put(ImageUtils.computeHash(ImageUtils.getBytes(url)), ImageUtils.getBytes("http://127.0.0.1/b.pngDATA"));
		disk.close();
		CacheManager cache = new CacheManager(new CacheParams(dir));
		PooledBuffer buffer = new PooledBuffer(16, (byte) 0);
		// CacheManager rejects the record because its leading bytes are not this URL.
		assertFalse(cache.getFromDisk(url, buffer));
		// putToDisk stores the URL ahead of the data. On a hit, the buffer's offset and length
		// mark only the part after the URL.
		cache.putToDisk(url, ImageUtils.getBytes("DATA"));
		assertTrue(cache.getFromDisk(url, buffer));
		assertEquals("DATA", new String(buffer.data, buffer.offset, buffer.length, "UTF-8"));
		// A record shorter than the key cannot match it.
		assertFalse(ImageUtils.matchesKey(ImageUtils.getBytes(url), new byte[3]));
	}
}
