/*
 * Drives the whole app through the TvApp harness under Robolectric, opening a theme's list from
 * the main screen and then reading the list page's data, its tiles' names, positions and cached
 * thumbnails, and the stage's text actors. Paging is driven by DPAD_DOWN presses with frames in
 * between until the data grows. A hand-written gallery folder shows how items fold by did and what
 * a list that cannot load leaves on screen.
 */
package com.image.browser.ui;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.image.browser.StartGame;
import com.image.browser.TvApp;
import com.image.browser.entity.ImageItemEntity;
import com.image.browser.ui.actors.MediaActor;
import com.image.browser.ui.actors.TextActor;
import com.image.browser.ui.actors.pages.ListPage;
import com.image.browser.ui.cache.TextureCache;
import com.image.browser.utils.StringUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.image.browser.TvApp.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The list screen, its keys and its paging. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
	/**
	 * Gives each test its own empty gallery folder, removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private TvApp app;

	@After
	public void close() {
		// A test that fails before opening the app leaves it null.
		if (app != null)
			app.close();
	}

	/** Starts the app and opens the focused theme's list. */
	private ListPage open(File gallery) throws Exception {
		app = new TvApp(gallery);
		// Waits for the main screen's focus, then OK opens the focused theme's list.
		app.until("themes", () -> app.focus() != null);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// A list that fails to load focuses nothing but shows the title and a hint, so two text
		// actors also end the wait.
		app.until("list", () -> app.focus() != null || texts().size() > 1);
		return app.find("mediaPage");
	}

	private List<Object> texts() throws Exception {
		List<Object> texts = new ArrayList<Object>();
		// Only exact TextActor instances count, in stage order, so the title comes first.
		for (Actor actor : app.screen().mStage.getActors())
			if (actor.getClass() == TextActor.class)
				texts.add(field(actor, "textStr"));
		return texts;
	}

	private boolean thumbnail(String name) throws Exception {
		// Thumbnails are cached under the MD5 of the tile's imgUrl.
		String url = (String) field(app.find(name), "imgUrl");
		return TextureCache.getInstance().get(StringUtils.getInstance().md5(url)) != null;
	}

	@Test
	public void listShowsTitleAndWaterfallOfTilesWithThumbnails() throws Exception {
		ListPage page = open(TvApp.SAMPLE);
		assertEquals("media-0", app.focus().getName());
		assertEquals("风景", texts().get(0));
		// 20 items, the first three sharing did 101: 18 tiles, the first carrying the album.
		assertEquals(18, page.getData().size());
		// The three items sharing a did fold into the first tile's album.
		assertEquals(3, page.getData().get(0).getAlbumn().size());
		assertEquals("海边日出", page.getData().get(0).getTitle()); // gb2312 in the URL-encoded title
		// Three columns, then the next tile under the shortest one; 15 tiles in the first batch.
		assertEquals(72, app.find("media-0").getX(), 0.5);
		assertEquals(672, app.find("media-1").getX(), 0.5);
		assertEquals(1272, app.find("media-2").getX(), 0.5);
		// Columns sit 600 apart from x 72; media-3 falls under media-2 because the third column
		// was the shortest after the first row.
		assertEquals(1272, app.find("media-3").getX(), 0.5);
		assertNotNull(app.find("media-14"));
		assertNull(app.find("media-15"));
		app.until("thumbnails", () -> thumbnail("media-0") && thumbnail("media-2") && thumbnail("media-14"));
		// A second setData replaces the tile's title.
		MediaActor tile = app.find("media-1");
		tile.setData(page.getData().get(0));
		// sb holds just the new title, not the old one with the new appended.
		assertEquals("海边日出", field(tile, "sb").toString());
	}

	@Test
	public void listKeysScrollBuildTheNextTilesFetchTheNextPageAndBackReturns() throws Exception {
		final ListPage page = open(TvApp.SAMPLE);
		ListScreen list = (ListScreen) app.screen();
		// The camera's y before moving; scrolling down lowers it.
		float top = list.mStage.getCamera().position.y;
		app.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertNotEquals("media-0", app.focus().getName());
		app.until("scroll", () -> list.mStage.getCamera().position.y < top - 100);
		// At most ten more presses, each followed by 300 ms of frames, stopping once page two's
		// three items join the 18.
		for (int i = 0; i < 10 && page.getData().size() < 21; i++) {
			app.key(KeyEvent.KEYCODE_DPAD_DOWN);
			app.surface.frames(300);
		}
		// The next page ("nextpage") is appended and built.
		assertEquals(21, page.getData().size());
		app.until("page two tiles", () -> app.find("media-20") != null);
		// Key-up reloads the thumbnails around the focus, past the first batch.
		app.until("reloaded thumbnails", () -> thumbnail("media-16"));
		// The second page ends with "nextpage":"null": no further request.
		final boolean[] fetched = {false};
		// Calls the fetch directly with a listener that flags any callback; none has run by the
		// time the call returns.
		list.fetchDataByPage(new FetchDataListener() {
			public void onFetchStart() {
				fetched[0] = true;
			}

			public void onFetchEnd(boolean success) {
				fetched[0] = true;
			}

			public void isLastPage(boolean last) {
				fetched[0] = true;
			}
		});
		assertFalse(fetched[0]);

		app.key(KeyEvent.KEYCODE_BACK);
		assertSame(StartGame.mainScreen, app.screen());
		// Leaving the list drops its data.
		assertNull(page.getData());
	}

	private static String item(String did) {
		// The title is d plus the did and the download URL ends in the did; every thumbnail is
		// 1.png at height 300.
		return "{\"title\":\"d" + did + "\",\"did\":\"" + did + "\",\"downloadUrl\":\"http://gallery.example/img/" + did
				+ "\",\"thumbLargeUrl\":\"http://gallery.example/img/1.png\",\"thumbLargeHeight\":300,"
				+ "\"thumbLargeTnUrl\":\"http://gallery.example/img/1.png\",\"thumbLargeTnHeight\":300}";
	}

	@Test
	public void itemsFoldByNonZeroDidPagingEndsAtNullAndAFailedListSaysSo() throws Exception {
		File gallery = tmp.newFolder();
		// Two themes: a opens the l/ list, b a folder with no index.json.
		TvApp.write(gallery, "tv/sheying/index.json", "{\"num\":2,"
				+ "\"1\":[\"a\",\"http://gallery.example/l/\",\"http://gallery.example/img/t1.png\"],"
				+ "\"2\":[\"b\",\"http://gallery.example/none/\",\"http://gallery.example/img/t2.png\"]}");
		// Items with dids 7, 0, 7, 0 and x, in that order.
		TvApp.write(gallery, "l/index.json", "{\"imgs\":{\"1\":" + item("7") + ",\"2\":" + item("0") + ",\"3\":"
				+ item("7") + ",\"4\":" + item("0") + ",\"5\":" + item("x") + "},\"nextpage\":\"null\"}");
		ListPage page = open(gallery);
		List<ImageItemEntity> data = page.getData();
		// The two 7s fold into one tile whose album holds both, each 0 stays a tile of its own,
		// and x ends up as the fourth tile, whose album entry reads did 0.
		assertEquals(4, data.size());
		assertEquals("7", data.get(0).getDid());
		assertEquals(2, data.get(0).getAlbumn().size());
		assertEquals("http://gallery.example/img/7", data.get(0).getAlbumn().get(1).getImgUrl());
		assertEquals("0", data.get(1).getDid());
		assertEquals("0", data.get(2).getDid());
		assertEquals(0, data.get(3).getAlbumn().get(0).getDid());
		// With "null" as the next page, reaching the last tile requests nothing more.
		for (int i = 0; i < 3; i++)
			app.key(KeyEvent.KEYCODE_DPAD_DOWN);
		app.surface.frames(500);
		assertEquals(4, page.getData().size());

		// Back on the main screen, RIGHT focuses theme b and OK opens its list, which cannot load.
		app.key(KeyEvent.KEYCODE_BACK);
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.until("failure hint", () -> texts().contains("获取数据失败！"));
		assertNull(app.focus());
	}
}
