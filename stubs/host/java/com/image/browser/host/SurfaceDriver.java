/*
 * Stand-in for the device's GL surface (GLSurfaceView's render thread): it gives an
 * AndroidApplication the drawing-nothing GL (NullGL), calls its renderer's onSurfaceCreated and
 * onSurfaceChanged(1920, 1080) (the first calls the ApplicationListener's create), then one
 * onDrawFrame per frame, idling Robolectric's main looper between frames. Keys and taps go in as
 * Android KeyEvents and MotionEvents on the libGDX view, and reach the InputProcessor on the next
 * frame.
 */
package com.image.browser.host;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public final class SurfaceDriver {
	static {
		// AndroidApplication's static init loads libgdx.so the Android way (System.loadLibrary);
		// here it comes from gdx-platform's natives-desktop jar instead.
		GdxNativesLoader.disableNativesLoading = true;
		String shim = System.getProperty("gdx.natives.shim");
		if (shim != null) {
			// libGDX 1.11.0's natives (Arm has no 1.5.5 ones), named as 1.11.0 names them.
			SharedLibraryLoader.isARM = System.getProperty("os.arch").startsWith("aarch");
			SharedLibraryLoader.is64Bit = true;
			SharedLibraryLoader.abi = "";
		}
		new SharedLibraryLoader().load("gdx");
		if (shim != null) {
			// 1.5.5's natives that 1.11.0 changed, bound before Gdx2DPixmap's static block runs.
			System.load(shim);
			try {
				bindNatives(Matrix4.class, Class.forName(
						"com.badlogic.gdx.graphics.g2d.Gdx2DPixmap", false, SurfaceDriver.class.getClassLoader()));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static native void bindNatives(Class<?> matrix4, Class<?> pixmap);

	private final AndroidApplication app;
	private final AndroidGraphics graphics;
	private final GL10 gl;

	/** Creates, starts and resumes the activity (AndroidApplication.onCreate runs initialize). */
	public static <T extends AndroidApplication> ActivityController<T> launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup();
	}

	public SurfaceDriver(AndroidApplication app) {
		this.app = app;
		graphics = (AndroidGraphics) app.getGraphics();
		GL20 gl20 = NullGL.create();
		try {
			Field field = AndroidGraphics.class.getDeclaredField("gl20");
			field.setAccessible(true);
			field.set(graphics, gl20);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Gdx.gl = gl20;
		Gdx.gl20 = gl20;
		gl = (GL10) gl20;
		graphics.onSurfaceCreated(gl, null);
		graphics.onSurfaceChanged(gl, 1920, 1080);
	}

	/**
	 * One frame, then the main looper's clock moves on by a frame's 16 ms and its due tasks run.
	 * A finishing activity's surface is no longer drawn.
	 */
	public void frame() {
		if (app.isFinishing())
			return;
		graphics.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/** About 60 frames a second for the given time, so actions, timers and downloads see it pass. */
	public void frames(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			frame();
			Thread.sleep(16);
		} while (System.currentTimeMillis() < end && !app.isFinishing());
	}

	public void key(int keyCode) {
		View view = graphics.getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	public void tap(float x, float y) {
		View view = graphics.getView();
		long time = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}
}
