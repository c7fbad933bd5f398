/*
 * UI tests on the TV app launched over the sample gallery. Each test first opens the list screen
 * with the centre key from the themes screen. It then opens an album by key or by tap and checks
 * paging, cropping and text sliding through private fields read by reflection. A fresh TvApp per
 * test, closed afterwards, keeps image loads and libGDX listeners from leaking into the next
 * start.
 */
package com.image.browser.ui;

import android.view.KeyEvent;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.image.browser.TvApp;
import com.image.browser.ui.actors.AlbumnItemActor;
import com.image.browser.ui.actors.pages.AlbumnPage;
import com.image.browser.ui.actors.pages.ListPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.image.browser.TvApp.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The album screen opened from the sample's first list. */
@RunWith(RobolectricTestRunner.class)
public class AlbumnScreenTest {
	private TvApp app;

	@Before
	public void openList() throws Exception {
		app = new TvApp(TvApp.SAMPLE);
		// The themes screen has focus once the first screen is built. The centre key then opens
		// the list.
		app.until("themes", () -> app.focus() != null);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.until("list", () -> app.focus() != null);
	}

	@After
	public void close() {
		// close waits for pending image loads and disposes the listeners, so the next test starts
		// clean.
		app.close();
	}

	private AlbumnPage shown() throws Exception {
		assertTrue(app.screen() instanceof AlbumnScreen);
		final AlbumnPage page = app.find("albumnPage");
		// The album page counts as shown once its slide-in has brought x to 0.
		app.until("album page", () -> page.getX() == 0);
		return page;
	}

	private static int pageIndex(AlbumnPage page) throws Exception {
		// curPageIndex is private, so it is read through reflection.
		return (Integer) field(page, "curPageIndex");
	}

	private static boolean sliding(AlbumnPage page, String hint) throws Exception {
		// A hint actor with running actions means its slide animation is playing.
		return ((Actor) field(page, hint)).getActions().size > 0;
	}

	@Test
	public void okOpensTheAlbumArrowsTurnUpDownSlideTheTextBackReturns() throws Exception {
		// The list screen is kept to check that Back returns this same instance.
		ListScreen list = (ListScreen) app.screen();
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		AlbumnPage page = shown();
		// Pages 0 to 2 hold the album of did 101, whose first text is longer than the page.
		AlbumnItemActor first = app.find("albumnitem-0");
		assertTrue(first.isNeedMove());
		// A picture wider than the page (200x54 fitted to 1080 high) is cropped around its centre.
		app.until("album image", () -> field(first, "urlImgTexture") != null);
		// A 200x54 image on a page with the 96:54 aspect of 1920x1080 is cropped to a width of 96,
		// centred at (200 - 96) / 2 = 52.
		first.onBack(new Texture(new Pixmap(200, 54, Pixmap.Format.RGB888)));
		app.surface.frame();
		// The cropped region is drawn across the item's full position and width.
		assertEquals(first.getX(), (Float) field(first, "urlPicX"), 0.5);
		assertEquals(first.getWidth(), (Float) field(first, "urlPicWidth"), 0.5);
		assertEquals(52, field(first, "srcX"));
		assertEquals(96, field(first, "srcWidth"));
		// Up stops the text from sliding, and Down starts it again.
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		assertFalse(first.isNeedMove());
		app.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(first.isNeedMove());

		// Two presses stay within the first album's pages 0 to 2, so the right hint does not
		// slide.
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, pageIndex(page));
		assertFalse(sliding(page, "jumpRightHintActor"));
		// The third press crosses into the next album at page 3, and the right hint slides.
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(3, pageIndex(page));
		assertTrue(sliding(page, "jumpRightHintActor"));
		// Turning back into the album lands on its first page.
		app.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, pageIndex(page));
		// Leaving toward the previous album slides the left hint.
		assertTrue(sliding(page, "jumpLeftHintActor"));

		// Back returns to the same list screen with focus on media-0, the tile that opened the
		// album.
		app.key(KeyEvent.KEYCODE_BACK);
		assertSame(list, app.screen());
		assertEquals("media-0", app.focus().getName());
		// removeAll leaves the page with no children.
		page.removeAll();
		assertEquals(0, page.getChildren().size);
	}

	@Test
	public void aTapOpensTheAlbumWhichTurnsByItselfWhenIdle() throws Exception {
		ListPage list = app.find("mediaPage");
		Actor tile = app.find("media-2");
		// The tile's centre is converted to stage coordinates. The y value is flipped against 1080
		// because stage y grows upward while touch y grows downward.
		Vector2 centre = tile.localToStageCoordinates(new Vector2(tile.getWidth() / 2, tile.getHeight() / 2));
		app.surface.tap(centre.x, 1080 - centre.y);
		app.surface.frames(100);
		final AlbumnPage page = shown();
		// The first album item shows the first entry of the tapped tile's album.
		assertSame(list.getData().get(2).getAlbumn().get(0), ((AlbumnItemActor) app.find("albumnitem-0")).getData());
		// With no keys pressed, the page index moves past 0 on its own within 20 s.
		app.until("auto-play", 20, () -> pageIndex(page) > 0);
	}
}
