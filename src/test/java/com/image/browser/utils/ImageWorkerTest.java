/*
 * Serves the sample image folder from a local HttpServer that counts hits per path, and starts the
 * app so its frames and main looper run while ImageWorker.start loads URLs into an actor callback.
 * Each load clears the callback's texture and waits for a new one, so the tests tell which source
 * served a load from the hit counts, the cache file named by the URL's MD5, and whether the
 * returned Texture is the same object as before.
 */
package com.image.browser.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.image.browser.TvApp;
import com.image.browser.ui.actors.UrlImgCallBack;
import com.image.browser.ui.cache.TextureCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** ImageWorker's memory, file and network order, Glide for large thumbnails, the retry URL. */
@RunWith(RobolectricTestRunner.class)
public class ImageWorkerTest {
	private static final File IMAGES = new File(TvApp.SAMPLE, "img");
	/**
	 * Written by the server's threads and read by the test.
	 */
	private final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	private HttpServer server;
	private String base;
	private TvApp app;
	/**
	 * Once set, /late.png is answered with 1.png instead of 404.
	 */
	private volatile boolean lateServed;

	/** What an actor is handed back. */
	static class Sink extends Actor implements UrlImgCallBack {
		/**
		 * Set by the worker's callback and read by the test's wait.
		 */
		volatile Texture texture;

		public void onBack(Texture texture) {
			this.texture = texture;
		}

		public void beginFetchImg() {
		}
	}

	@Before
	public void start() throws Exception {
		// Port 0 takes a free port, which base then carries.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			hits.merge(path, 1, Integer::sum);
			// Request paths map straight onto the sample images folder.
			File file = new File(IMAGES, lateServed && path.equals("/late.png") ? "1.png" : path);
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		app = new TvApp(TvApp.SAMPLE);
		app.until("themes", () -> app.focus() != null);
	}

	@After
	public void stop() {
		app.close();
		server.stop(0);
	}

	private Texture load(Sink sink, String url, boolean quality, boolean skipCache, String retryUrl) throws Exception {
		sink.texture = null;
		ImageWorker.getInstance().start(ImageWorker.ImageType.net, url, sink, quality, skipCache, retryUrl);
		app.until("image " + url, () -> sink.texture != null);
		return sink.texture;
	}

	@Test
	public void imagesComeFromMemoryThenTheFileThenTheNetwork() throws Exception {
		String url = base + "/1.png";
		String name = StringUtils.getInstance().md5(url);
		Sink sink = new Sink();
		Texture first = load(sink, url, true, false, null);
		// The first load goes to the network once and writes the served bytes to the cache file.
		assertEquals(1, (int) hits.get("/1.png"));
		assertArrayEquals(Files.readAllBytes(new File(IMAGES, "1.png").toPath()),
				Files.readAllBytes(new File(AppConfig.FileDir, name).toPath()));
		// Same texture: the memory cache answered.
		assertSame(first, load(sink, url, true, false, null));
		TextureCache.getInstance().remove(name);
		Texture fromFile = load(sink, url, true, false, null);
		assertNotSame(first, fromFile);
		// A new texture without a new hit: it came from the file.
		assertEquals(1, (int) hits.get("/1.png"));
		// The pixels decoded from the file are freed once the texture holds them.
		assertTrue((Boolean) TvApp.field(TvApp.field(fromFile.getTextureData(), "pixmap"), "disposed"));

		// A failed download (direct, then Glide) leaves no file, so a later load fetches again.
		String late = base + "/late.png";
		File lateFile = new File(AppConfig.FileDir, StringUtils.getInstance().md5(late));
		ImageWorker.getInstance().start(ImageWorker.ImageType.net, late, sink, true, false, null);
		// Waits for both attempts to hit the server and for no file to remain.
		app.until("failed download", () -> hits.getOrDefault("/late.png", 0) >= 2 && !lateFile.exists());
		lateServed = true;
		load(sink, late, true, false, null);
		assertTrue(lateFile.length() > 0);
	}

	@Test
	public void largeThumbnailsGoThroughGlideAndAlbumPagesTryTheirRetryUrl() throws Exception {
		// big.png is over 300 KB: without quality it is fetched by Glide and kept as a JPEG.
		String big = base + "/big.png";
		load(new Sink(), big, false, false, null);
		byte[] kept = Files.readAllBytes(new File(AppConfig.FileDir, StringUtils.getInstance().md5(big)).toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, kept[0]);
		assertEquals((byte) 0xD8, kept[1]);

		load(new Sink(), base + "/missing.png", true, true, base + "/2.png");
		// missing.png answers 404, and the retry URL is fetched once.
		assertEquals(1, (int) hits.get("/2.png"));
	}
}
