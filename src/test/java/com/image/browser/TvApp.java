package com.image.browser;

import android.os.Looper;

import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.image.browser.android.AndroidLauncher;
import com.image.browser.host.GalleryServer;
import com.image.browser.host.SurfaceDriver;
import com.image.browser.ui.BaseScreen;
import com.image.browser.ui.cache.TextureCache;
import com.image.browser.utils.ImageWorker;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TV app started from AndroidLauncher on a gallery folder, as StartApp starts it: frames,
 * remote keys and a look at what the screen holds.
 */
public class TvApp implements Closeable {
	public static final File SAMPLE = new File("stubs/gallery");

	public final AndroidLauncher launcher;
	public final SurfaceDriver surface;
	private final GalleryServer server;

	public TvApp(File gallery) throws IOException {
		// A new process holds no textures of an earlier start.
		TextureCache.destory();
		server = GalleryServer.start(gallery);
		launcher = SurfaceDriver.launch(AndroidLauncher.class).get();
		surface = new SurfaceDriver(launcher);
	}

	public BaseScreen screen() {
		return (BaseScreen) StartGame.getInstance().getScreen();
	}

	public Actor focus() {
		return screen().getFocusActor();
	}

	@SuppressWarnings("unchecked")
	public <T extends Actor> T find(String name) {
		return (T) screen().findActor(name);
	}

	/** A key press, then the frames that hand it to the screen. */
	public void key(int keyCode) throws Exception {
		surface.key(keyCode);
		surface.frames(100);
	}

	/** Frames until done holds; fails after the given seconds. */
	public void until(String what, int seconds, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no " + what + " after " + seconds + " s");
			surface.frame();
			Thread.sleep(16);
		}
	}

	public void until(String what, Callable<Boolean> done) throws Exception {
		until(what, 10, done);
	}

	/**
	 * The app's end as the next start sees it: its image loads done while the gallery answers (a
	 * Glide load waits on the main looper, which stops with the test, and would hold its pool
	 * thread for good), and its lifecycle listeners (libGDX's Timer thread) disposed.
	 */
	@Override
	public void close() {
		try {
			ThreadPoolExecutor loads = (ThreadPoolExecutor) field(ImageWorker.getInstance(), "pool");
			long end = System.currentTimeMillis() + 10000;
			while (loads.getActiveCount() > 0 || !loads.getQueue().isEmpty()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("image loads still running after 10 s");
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				Thread.sleep(16);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (LifecycleListener listener : new Array<LifecycleListener>(launcher.getLifecycleListeners()))
			listener.dispose();
		server.stop();
	}

	/** A file written under a gallery folder. */
	public static void write(File gallery, String path, String text) throws IOException {
		File file = new File(gallery, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/** A private field's value, looked up through the superclasses. */
	public static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}
}
