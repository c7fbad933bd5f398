package com.image.browser;

import android.view.KeyEvent;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.image.browser.android.AndroidLauncher;
import com.image.browser.host.GalleryServer;
import com.image.browser.host.SurfaceDriver;
import com.image.browser.ui.AlbumnScreen;
import com.image.browser.ui.BaseScreen;
import com.image.browser.ui.actors.AlbumnItemActor;
import com.image.browser.ui.actors.MediaActor;
import com.image.browser.ui.actors.ThemeActor;
import com.image.browser.ui.actors.ToastActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the TV app from AndroidLauncher on the gallery folder -Dgallery (default stubs/gallery),
 * plays the remote keys of -Dkeys (UP DOWN LEFT RIGHT OK BACK, any other KeyEvent name such as
 * MENU, and TAP:x,y for a touch) with about a second of frames after each, and prints what the
 * screen shows. Run:
 * mvn -q test -Dtest=StartApp -Dkeys="RIGHT RIGHT OK DOWN OK RIGHT UP BACK BACK BACK BACK"
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		File gallery = new File(System.getProperty("gallery", "stubs/gallery"));
		String keys = System.getProperty("keys", "").trim();
		GalleryServer server = GalleryServer.start(gallery);
		try {
			AndroidLauncher launcher = SurfaceDriver.launch(AndroidLauncher.class).get();
			SurfaceDriver surface = new SurfaceDriver(launcher);
			System.out.println("gallery " + gallery.getAbsolutePath());
			// The theme list comes in over HTTP: frames until a tile has the focus, 5 s at most.
			long end = System.currentTimeMillis() + 5000;
			do {
				surface.frames(500);
			} while (focus() == null && System.currentTimeMillis() < end);
			print("start");
			for (String key : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
				if (launcher.isFinishing())
					break;
				if (key.startsWith("TAP:")) {
					String[] xy = key.substring(4).split(",");
					surface.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				} else {
					surface.key(keyCode(key));
				}
				surface.frames(1000);
				print(key);
			}
			if (launcher.isFinishing())
				System.out.println("activity finished");
		} finally {
			server.stop();
		}
	}

	private static int keyCode(String key) {
		String name = key.equals("OK") ? "DPAD_CENTER"
				: key.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + key : key;
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		if (code == KeyEvent.KEYCODE_UNKNOWN)
			throw new IllegalArgumentException("unknown key " + key);
		return code;
	}

	private static Actor focus() {
		Screen screen = StartGame.getInstance().getScreen();
		return screen instanceof BaseScreen ? ((BaseScreen) screen).getFocusActor() : null;
	}

	private static void print(String key) {
		Screen screen = StartGame.getInstance().getScreen();
		StringBuilder line = new StringBuilder(key + " -> " + screen.getClass().getSimpleName());
		Actor focus = focus();
		line.append(", focus ").append(focus == null ? "none" : focus.getName() + " \"" + title(focus) + "\"");
		if (screen instanceof BaseScreen) {
			Actor toast = ((BaseScreen) screen).findActor("toast");
			if (toast instanceof ToastActor && ((ToastActor) toast).isShow())
				line.append(", toast shown");
		}
		if (screen instanceof AlbumnScreen) {
			Actor page = shownPage((AlbumnScreen) screen);
			line.append(", page ").append(page == null ? "none" : page.getName() + " \"" + title(page) + "\"");
		}
		System.out.println(line);
	}

	/** The album page on screen: the topmost visible page resting at x = 0. */
	private static Actor shownPage(AlbumnScreen screen) {
		Actor shown = null;
		for (int i = 0; ; i++) {
			Actor page = screen.findActor("albumnitem-" + i);
			if (page == null)
				break;
			if (page.isVisible() && Math.abs(page.getX()) < 1
					&& (shown == null || page.getZIndex() > shown.getZIndex()))
				shown = page;
		}
		return shown;
	}

	private static String title(Actor actor) {
		if (actor instanceof ThemeActor)
			return ((ThemeActor) actor).getData().getTitle();
		if (actor instanceof MediaActor)
			return ((MediaActor) actor).getData().getTitle();
		if (actor instanceof AlbumnItemActor)
			return ((AlbumnItemActor) actor).getData().getTitle();
		return "";
	}
}
