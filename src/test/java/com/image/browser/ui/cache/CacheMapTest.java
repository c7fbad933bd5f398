/*
 * Checks CacheMap with a create that records each name and hands back a Disposable logging its own
 * disposal, or null for none.
 */
package com.image.browser.ui.cache;

import com.badlogic.gdx.utils.Disposable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class CacheMapTest {

	@Test
	public void loadCachesWhatItCreatesAndRemoveAndClearDispose() {
		final List<String> created = new ArrayList<String>();
		final List<String> disposed = new ArrayList<String>();
		CacheMap<Disposable> cache = new CacheMap<Disposable>() {
			@Override
			public Disposable create(final String name) {
				created.add(name);
				return name.equals("none") ? null : () -> disposed.add(name);
			}
		};
		Disposable a = cache.load("a");
		assertSame(a, cache.load("a"));
		assertSame(a, cache.get("a"));
		// A null from create is not cached, so each load of none calls create again, as the
		// created list shows.
		assertNull(cache.load("none"));
		assertNull(cache.load("none"));
		assertNull(cache.get("b"));
		cache.load("b");
		assertEquals(Arrays.asList("a", "none", "none", "b"), created);

		// remove disposes only its entry; clear disposes what is left.
		cache.remove("a");
		assertEquals(Arrays.asList("a"), disposed);
		assertNull(cache.get("a"));
		cache.clear();
		assertEquals(Arrays.asList("a", "b"), disposed);
		assertNull(cache.get("b"));
	}
}
