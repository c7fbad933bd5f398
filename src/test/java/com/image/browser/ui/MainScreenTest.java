/*
 * Starts the app through the TvApp harness under Robolectric and checks the main screen: its theme
 * tiles and their images in the texture cache and on disk, how a tile draws its picture, the hint
 * shown when the network is off, the request fails or the answer cannot be parsed, focus moves and
 * scrolling, BACK showing a toast before exiting, and OK or a tap opening a theme's list. Each
 * test builds its own app, and @After closes whatever app is still held.
 */
package com.image.browser.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.image.browser.StartGame;
import com.image.browser.TvApp;
import com.image.browser.ui.actors.ThemeActor;
import com.image.browser.ui.actors.ToastActor;
import com.image.browser.ui.cache.TextureCache;
import com.image.browser.utils.AppConfig;
import com.image.browser.utils.StringUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static com.image.browser.TvApp.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the main screen's keys and opening a theme. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Empty or hand-filled gallery folders, one set per test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private TvApp app;

	@After
	public void close() {
		if (app != null)
			app.close();
	}

	private void start(File gallery) throws Exception {
		app = new TvApp(gallery);
		// The main screen is up once a theme tile holds focus.
		app.until("focused tile", () -> app.focus() != null);
	}

	@Test
	public void startShowsThemeTilesWithTheirImages() throws Exception {
		start(TvApp.SAMPLE);
		assertEquals("main-0", app.focus().getName());
		assertEquals("风景", ((ThemeActor) app.find("main-0")).getData().getTitle());
		assertEquals("人像", ((ThemeActor) app.find("main-1")).getData().getTitle());
		// The sample gallery has two themes.
		assertNull(app.find("main-2"));
		for (String name : new String[] {"main-0", "main-1"}) {
			// The same MD5 of the image URL keys the texture cache and names the file under
			// AppConfig.FileDir.
			String key = StringUtils.getInstance().md5(((ThemeActor) app.find(name)).getData().getImgUrl());
			app.until(name + " image", () -> TextureCache.getInstance().get(key) != null);
			assertTrue(new File(AppConfig.FileDir, key).isFile());
		}
		// The tile samples its whole picture (t1.png, 40 px wide), whatever its own width.
		ThemeActor tile = app.find("main-0");
		Texture picture = (Texture) field(tile, "urlImgTexture");
		List<Object[]> draws = new ArrayList<Object[]>();
		// A proxy Batch records each call that passes this texture with 16 arguments, the draw
		// form that takes a source region; it answers white for a Color, 0 for a float and null
		// otherwise.
		tile.draw((Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class},
				(proxy, method, args) -> {
					if (args != null && args[0] == picture && args.length == 16)
						draws.add(args);
					return method.getReturnType() == Color.class ? new Color(Color.WHITE)
							: method.getReturnType() == float.class ? 0f : null;
				}), 1);
		assertEquals(1, draws.size());
		// Index 12 of that draw is the source width.
		assertEquals(40, draws.get(0)[12]);
		// A second setData replaces the title.
		ThemeActor second = app.find("main-1");
		second.setData(tile.getData());
		assertEquals("风景", field(second, "sb").toString());
	}

	private String hint() throws Exception {
		// Lets 100 ms of frames run before waiting for the hint's text.
		app.surface.frames(100);
		app.until("hint", () -> field(field(StartGame.mainScreen, "ttErrorHint"), "text") != null);
		String hint = field(field(StartGame.mainScreen, "ttErrorHint"), "text").toString();
		// The hint font (font/hint.fnt) has a glyph for every character of the hint.
		BitmapFont font = (BitmapFont) field(StartGame.mainScreen, "font");
		for (char c : hint.toCharArray())
			assertTrue("no glyph for " + c, font.containsCharacter(c));
		// Closes the app and clears the field so the caller can start another and @After does not
		// close it twice.
		app.close();
		app = null;
		return hint;
	}

	@Test
	public void startShowsOfflineFailedAndUnparsableHints() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the app sees itself offline; the network is restored before the
		// next start.
		shadowOf(cm).setActiveNetworkInfo(null);
		app = new TvApp(tmp.newFolder());
		assertEquals("网络未连接!", hint());
		shadowOf(cm).setActiveNetworkInfo(network);

		// An empty gallery folder: the request fails.
		app = new TvApp(tmp.newFolder());
		assertEquals("网络请求数据失败!", hint());

		File gallery = tmp.newFolder();
		// A theme index without num fails to parse.
		TvApp.write(gallery, "tv/sheying/index.json", "{\"1\":[\"no num\"]}");
		app = new TvApp(gallery);
		assertEquals("网络解析数据错误!", hint());
	}

	@Test
	public void mainKeysMoveTheFocusScrollAndBackExits() throws Exception {
		File gallery = tmp.newFolder();
		// Six themes named t1 to t6, each on the same list and picture.
		StringBuilder themes = new StringBuilder("{\"num\":6");
		for (int i = 1; i <= 6; i++)
			themes.append(",\"").append(i).append("\":[\"t").append(i)
					.append("\",\"http://gallery.example/l/\",\"http://gallery.example/img/t1.png\"]");
		TvApp.write(gallery, "tv/sheying/index.json", themes.append('}').toString());
		start(gallery);
		Actor page = app.find("mainPage");
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("main-1", app.focus().getName());
		app.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("main-0", app.focus().getName());
		// Back at main-0 the row has not moved.
		assertEquals(0, page.getX(), 0);
		for (int i = 0; i < 4; i++)
			app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("main-4", app.focus().getName());
		// main-4 reaches past the right edge, so the row scrolls left.
		app.until("scroll", () -> page.getX() < -100);

		app.key(KeyEvent.KEYCODE_BACK);
		// The first BACK only shows the toast; the second finishes the activity.
		assertTrue(((ToastActor) app.find("toast")).isShow());
		assertFalse(app.launcher.isFinishing());
		app.key(KeyEvent.KEYCODE_BACK);
		app.until("exit", () -> app.launcher.isFinishing());
	}

	@Test
	public void backExitsFromTheErrorHintWithoutDrawingWithTheFreedBatch() throws Exception {
		app = new TvApp(tmp.newFolder());
		app.until("hint", () -> field(field(StartGame.mainScreen, "ttErrorHint"), "text") != null);
		app.key(KeyEvent.KEYCODE_BACK);
		// Render calls made so far, after the first BACK.
		SpriteBatch batch = (SpriteBatch) field(StartGame.mainScreen, "batch");
		int drawn = batch.totalRenderCalls;
		// The second BACK disposes the screen; the rest of that frame draws no hint.
		app.key(KeyEvent.KEYCODE_BACK);
		app.until("exit", () -> app.launcher.isFinishing());
		// totalRenderCalls is unchanged, so nothing was drawn with this batch after the second
		// BACK.
		assertEquals(drawn, batch.totalRenderCalls);
	}

	@Test
	public void okOrTapOnATileOpensItsList() throws Exception {
		start(TvApp.SAMPLE);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// OK on main-0 opens the shared list screen, titled with that theme.
		assertTrue(app.screen() instanceof ListScreen);
		assertSame(StartGame.mediaScreen, app.screen());
		assertEquals("风景", field(app.screen(), "title"));
		app.until("list", () -> app.focus() != null);
		app.key(KeyEvent.KEYCODE_BACK);
		// BACK from the list returns to the same main screen instance.
		assertSame(StartGame.mainScreen, app.screen());

		// main-1 alone covers x 700 (main-0 ends at 576).
		app.surface.tap(700, 540);
		// The tap reaches the input processor on a following frame.
		app.surface.frames(100);
		assertTrue(app.screen() instanceof ListScreen);
		assertEquals("人像", field(app.screen(), "title"));
	}
}
